package com.zalrito.SYLATO_Phone;

import android.app.Activity;
import android.util.Log;

/**
 * The old home's crash handler: an exception that no thread caught is logged with the screen it
 * happened under, then handed on to the handler that was there before (the system's, which ends
 * the process).
 */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	private final Activity activity;

	private final Thread.UncaughtExceptionHandler previous;

	public UncaughtHandler(Activity activity) {
		this.activity = activity;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A home started again replaces its own handler instead of chaining to it.
		previous = current instanceof UncaughtHandler ? ((UncaughtHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UncaughtHandler", "uncaught in " + thread.getName() + " under " + activity.getLocalClassName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
