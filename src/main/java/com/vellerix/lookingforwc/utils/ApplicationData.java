/*
 * Application subclass that stores itself in the static instance when created and registers the
 * FuncUtil.foregroundCounter() lifecycle callbacks.
 */
package com.vellerix.lookingforwc.utils;

import android.app.Application;

public class ApplicationData extends Application {
	private String TAG = "ApplicationData";

	public static ApplicationData instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(FuncUtil.foregroundCounter());
	}

	public static final boolean isDebug = false;

}
