package com.galberio.selldroid.core;

import android.content.Context;
import android.util.Log;

/**
 * Records an uncaught exception in the app's log table, then hands it on to the handler that was
 * there before, so the process still ends as it would have.
 */
public class SellDroidExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public SellDroidExceptionHandler(Context context) {
		this.context = context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			Logger.error(Log.getStackTraceString(e), context);
		} catch (RuntimeException ignored) {
		}
		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}
}
