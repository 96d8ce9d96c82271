/*
 * Static helpers for toasts, time formatting, string emptiness checks and number parsing, plus a
 * foreground tracker. The lifecycle callbacks from foregroundCounter() keep a shared count of
 * resumed activities, which isApplicationBroughtToBackground() reads.
 */
package com.vellerix.lookingforwc.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FuncUtil {

	// 处于 resumed 状态的 Activity 数
	private static int resumedCount;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 当前时间, 如 "14:45 今天" */
	public static String formatDate() {
		return new SimpleDateFormat("HH:mm").format(new Date()) + " 今天";
	}

	/** 服务器的 unix 秒 转 "yyyy-MM-dd HH:mm" */
	public static String formatTime(long time) {
		// Multiplies seconds by 1000 to get the milliseconds Date expects, and formats in the
		// device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}

	public static boolean isNotNullNoTrim(String str) {
		// Counts whitespace as content: " " is true here, while isNullOrEmpty treats it as empty.
		return str != null && str.length() > 0;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** JSON 的 null 经 getString 成为 "null", 也算空 */
	public static boolean isNotNull(String str) {
		return !isNullOrEmpty(str) && !"null".equals(str.trim());
	}

	/** 输入框中的数量, 空或不是数字时为 0 */
	public static int parseNum(String str) {
		// Input is not trimmed: "12" gives 12, but " 12" and "12a" give 0. null also gives 0,
		// because parseInt throws NumberFormatException for it.
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 本应用没有 Activity 在前台时为 true */
	public static boolean isApplicationBroughtToBackground(Context context) {
		// The context is not used. The answer rests only on the shared count, which stays at 0
		// until an activity resumes.
		return resumedCount <= 0;
	}

	/** ApplicationData.onCreate 中注册, 统计前台 Activity */
	public static Application.ActivityLifecycleCallbacks foregroundCounter() {
		// Resets the count, so register the callbacks once, before any activity resumes.
		resumedCount = 0;
		return new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				// Each resume is later matched by a pause, so the count equals the number of
				// activities currently resumed.
				resumedCount++;
			}

			public void onActivityPaused(Activity activity) {
				resumedCount--;
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			public void onActivityDestroyed(Activity activity) {}
		};
	}
}
