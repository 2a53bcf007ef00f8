/*
 * On startup logs an entry tagged "u" and installs a process-wide uncaught-exception handler.
 */
package com.galberio.selldroid.core;

import android.app.Application;

public class SellDroidApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("u", this);
		Thread.setDefaultUncaughtExceptionHandler(new SellDroidExceptionHandler(this));
	}
}
