/*
 * Stateless static helpers: hiding the soft keyboard, reading the version name, matching phone
 * numbers, checking connectivity, turning epoch-second strings into dates, checking external
 * storage, sizing files, writing an int as a dotted address and testing for null-like values. Only
 * getSdcardDir calls another helper; every date formatter builds its own SimpleDateFormat per call
 * in the default time zone and returns null rather than throwing.
 */
package com.vellerix.lookingforwc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	// 隐藏键盘
	public static void hideKeyboard(Activity ctx) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		// Skips hiding when the window is set to keep the keyboard hidden, and when nothing has
		// focus, since the window token comes from the focused view.
		if (ctx.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (ctx.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(ctx.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 
	 * @Title: getVersionName
	 * @Description: 获取版本号
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Stays null if the package lookup throws NameNotFoundException, so callers can receive
		// null.
		String version = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 
	 * @Description: 判断手机号
	 * @return: boolean
	 */
	public static boolean isPhoneNo(String PhoneNo) {
		// Anchored at both ends, so find() acts as a whole-string match of 11 characters starting
		// with 1: 13812345678 matches, while the 10-digit 1381234567 does not.
		String regExp = "^[1]([3|4|5|8][0-9]{1})[0-9]{8}$";
		Pattern patten = Pattern.compile(regExp);
		Matcher matcher = patten.matcher(PhoneNo);

		return matcher.find();
	}

	/**
	 * 描述：判断网络是否有效.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is net work connected
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context or no active network gives false; otherwise the active network's
		// isAvailable() decides.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static String formatTimeYear(String timeStr) {
		if (!TextUtils.isEmpty(timeStr)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// timeStr holds Unix seconds, times 1000 for Date's milliseconds: "86400" gives
				// 1970-01-02 in a UTC zone; non-numeric text throws NumberFormatException, caught,
				// so null comes back as for empty input.
				return sdf.format(new Date(Long.parseLong(timeStr) * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String formatTimeMonth(String timeStr) {
		if (!TextUtils.isEmpty(timeStr)) {
			// Same conversion with pattern MM.dd: "86400" gives 01.02 in UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
			try {
				return sdf.format(new Date(Long.parseLong(timeStr) * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String formatTimeMonth2(String timeStr) {
		if (!TextUtils.isEmpty(timeStr)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			try {
				return sdf.format(new Date(Long.parseLong(timeStr) * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String formatTimeMonth3(String timeStr) {
		if (!TextUtils.isEmpty(timeStr)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			try {
				return sdf.format(new Date(Long.parseLong(timeStr) * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String formatTimeMonth4(String timeStr) {
		if (!TextUtils.isEmpty(timeStr)) {
			// "86400" gives 01/02 00:00 in UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
			try {
				return sdf.format(new Date(Long.parseLong(timeStr) * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String formatTimeHour(String timeStr) {
		if (!TextUtils.isEmpty(timeStr)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				return sdf.format(new Date(Long.parseLong(timeStr) * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String formatTimeHour2(String timeStr) {
		if (!TextUtils.isEmpty(timeStr)) {
			// Slash form of formatTimeHour: "86400" gives 1970/01/02 00:00:00 in UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			try {
				return sdf.format(new Date(Long.parseLong(timeStr) * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * @Title: isExitsSdcard @Description: 判断SD卡是否存在
	 * 
	 * 
	 * @return: boolean
	 */
	public static boolean isExitsSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static File getSdcardDir() {
		if (isExitsSdcard()) {
			// Null when storage is not mounted, so a caller building paths on it needs a null
			// check.
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/**
	 * 描述：获取系统当前时间.
	 * 
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * 
	 * @Description: 获取文件大小
	 * @param: fileSize
	 * @return: String 转换后的字符串
	 */
	public static String getFileSize(long fileSize) {
		// The pattern always prints two decimals and drops a leading zero below 1: 1536 gives
		// "1.50KB", 500 gives "500.00B", 0 gives ".00B"; the thresholds are 1024, 1024² and 1024³.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString;
		if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	public static String intToIp(int i) {
		return new StringBuilder().append((i) & 0xFF).append(".")

		.append((i >> 8) & 0xFF).append(".").append((i >> 16) & 0xFF)
				.append(".").append((i >> 24) & 0xFF).toString();
	}

	public static boolean isNull(Object obj) {
		// String.valueOf turns a null reference into "null", so null, the empty string and the
		// text "null" all count as null.
		String str = String.valueOf(obj);
		return str == null || "".equals(str) || "null".equals(str);
	}

}
