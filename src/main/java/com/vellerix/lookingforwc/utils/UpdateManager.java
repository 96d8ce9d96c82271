/*
 * Compares the installed app's version name with a caller-supplied VersionData and, if they
 * differ, offers to download and install the APK at its URL. Every outcome is posted as a message
 * code to mHandler, which shows toasts, the update dialog or the installer on the thread that
 * created the manager. The download itself runs on a worker thread. Call doCheckForUpdate after
 * construction. Accepting the dialog creates the progress dialog and starts DownloadApkTask, and a
 * successful download ends in installApk.
 */
package com.vellerix.lookingforwc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellerix.lookingforwc.model.VersionData;

import java.io.File;

public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * A null value makes doCheckForUpdate report an update-info failure instead of comparing
	 * versions.
	 */
	private VersionData updateInfo;

	// 为true时，已是最新版本也提示用户
	private boolean isShow = false;

	// 获取版本信息过程中产生的异常，提示用户
	protected static final int ERROR_GET_VERSION = 1;
	protected static final int ERROR_GET_UPDATEINFO = 2;

	// 获取到正确的版本信息
	protected static final int SHOW_UPDATE_DIALOG = 3;
	protected static final int NOT_SHOW_UPDATE_DIALOG = 4;

	// 下载过程中的结果
	protected static final int ERROR_DOWNLOAD_APK = 5;
	protected static final int SUCCESS_DOWNLOAD_APK = 6;
	
	//sdcard异常
	protected static final int SDCARD_NOT_EXIST	= 7;
	
	/**
	 * The eight codes are distinct what values dispatched in mHandler.handleMessage; any other
	 * value is ignored.
	 */
	protected static final int NETWORK_SHUTDOWN = 8;

	private Activity context;
	private String versionName;

	public UpdateManager(Activity context, boolean isShow, VersionData info) {
		this.context = context;
		this.isShow = isShow;
		this.updateInfo = info;

		// init can already post ERROR_GET_VERSION. mHandler is a field initializer, so it exists
		// before the constructor body runs.
		init();
	}

	private void init() {
		pm = context.getPackageManager();
		versionName = getVersionName();
		LogUtil.d(TAG, "versionName==" + versionName);
	}

	public void doCheckForUpdate() {

		if (updateInfo == null) {
			LogUtil.i(TAG, "获取最新版本信息失败");
			Message msg = Message.obtain();
			msg.what = ERROR_GET_UPDATEINFO;
			mHandler.sendMessage(msg);
		} else {
			LogUtil.d(TAG, "versionName==" + versionName + ",updateInfo.getVersionName():" + updateInfo.getVersion());
			// Plain string equality, so any difference counts as an update: a local 1.2 against a
			// server 1.1 also shows the dialog.
			if (versionName.equals(updateInfo.getVersion())) {
				LogUtil.i(TAG, "没有可更新的版本");

				Message msg = Message.obtain();
				msg.what = NOT_SHOW_UPDATE_DIALOG;
				mHandler.sendMessage(msg);
			} else {
				LogUtil.i(TAG, "有新版本哦，亲！赶快下载吧！");
				LogUtil.d(TAG, "版本信息：" + updateInfo.getVersion() + ",版本描述:" + updateInfo.getVersion_des() + ",服务器地址:" + updateInfo.getVersion_url());
				Message msg = Message.obtain();
				msg.what = SHOW_UPDATE_DIALOG;
				mHandler.sendMessage(msg);
			}
		}

	}

	// 显示更新对话框
	private void showUpdateDialog() {
		LogUtil.d(TAG, "走到这里来了");
		LogUtil.d(TAG, "updateInfo==" + updateInfo.toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("软件版本升级").setMessage(updateInfo.getVersion_des()).setCancelable(true).setPositiveButton("确定", new  DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.d(TAG, "走到这里来了111111");
				// The progress dialog is created before the worker starts, so every handler case
				// that dismisses mPd finds it set.
				mPd = new ProgressDialog(context);
				mPd.setMessage("正在下载最新的apk...");
				mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

				mPd.show();
				new Thread(new DownloadApkTask()).start();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private String getVersionName() {
		String versionName = null;
		try {
			// Flag 0 asks only for basic package info, which includes versionName. On failure null
			// is returned after ERROR_GET_VERSION is queued.
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "获取应用程序版本号失败！");
			Message msg = Message.obtain();
			msg.what = ERROR_GET_VERSION;
			mHandler.sendMessage(msg);
		}
		return versionName;
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * manager. Construct it on the UI thread so that dialogs and toasts run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR_GET_VERSION:
				showTip("获取版本信息失败！");
				break;
			case ERROR_GET_UPDATEINFO:
				showTip("获取更新信息失败！");
				break;
			case SHOW_UPDATE_DIALOG:
				LogUtil.d(TAG, "已经获得新版本信息，接下来显示更新对话框！");
				showUpdateDialog();

				break;
			case NOT_SHOW_UPDATE_DIALOG:
				// isShow matters only here. With it true, a check that finds the same version
				// tells the user so; otherwise that result stays silent.
				if (UpdateManager.this.isShow) {
					showTip("亲，已经是最新版本了！");
				}
				break;
			case ERROR_DOWNLOAD_APK:
				mPd.dismiss();
				showTip("下载最新apk失败！");
				break;
			case SUCCESS_DOWNLOAD_APK:
				mPd.dismiss();
				installApk();

				break;
			case SDCARD_NOT_EXIST:
				mPd.dismiss();
				showTip("SD卡不存在！");
				break;
			case NETWORK_SHUTDOWN:
				mPd.dismiss();
				showTip("网络连接异常，请检查网络！");
				break;
			}
		}

	};

	// 下载apk时的进度框
	private ProgressDialog mPd;

	private class DownloadApkTask implements Runnable {
		@Override
		public void run() {
			// Storage is checked first, then connectivity, and each failed check sends its own
			// code. Any exception during the download maps to ERROR_DOWNLOAD_APK.
			if (hasExternalStorage()) {
				try {
					if (CommonUtil.isNetWorkConnected(ApplicationData.instance)) {
						boolean result = DownloadApkHelper.download(updateInfo.getVersion_url(),mPd);
						if (result) {
							LogUtil.i(TAG, "最新apk下载成功！");
							Message msg = Message.obtain();
							msg.what = SUCCESS_DOWNLOAD_APK;
							mHandler.sendMessage(msg);
						} else {
							LogUtil.i(TAG, "最新apk下载失败！");
							Message msg = Message.obtain();
							msg.what = ERROR_DOWNLOAD_APK;
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain();
						msg.what = NETWORK_SHUTDOWN;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.i(TAG, "最新apk下载失败！！");
					Message msg = Message.obtain();
					msg.what = ERROR_DOWNLOAD_APK;
					mHandler.sendMessage(msg);
				}

			} else {
				LogUtil.i(TAG, "本机sdcard找不到！");
				Message msg = Message.obtain();
				msg.what = SDCARD_NOT_EXIST;
				mHandler.sendMessage(msg);
			}
		}
	}

	private PackageManager pm;

	// 安装apk
	private void installApk() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The file name is derived from the URL and looked up in the external storage root. If the
		// name is empty, storage is not mounted or the file is missing, nothing happens and no tip
		// is shown.
		String name = DownloadApkHelper.getFileName(updateInfo.getVersion_url());
		if (!TextUtils.isEmpty(name) && hasExternalStorage()) {
			LogUtil.d(TAG, "name:" + name + ",info:" + updateInfo.toString());
			File file = new File(getExternalStoragePath(), name);
			if (file.exists()) {
				// NEW_TASK plus the APK MIME type hand the view intent to the system package
				// installer.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(intent);
				LogUtil.d(TAG, "install success ! file.path:" + file.getAbsolutePath());
			}
		}
	}

	private boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private void showTip(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
