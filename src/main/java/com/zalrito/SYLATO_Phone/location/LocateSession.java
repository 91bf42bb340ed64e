/*
 * Lazily created singleton that can be cleared with reset, after which getInstance builds a fresh
 * object; onFinished has an empty body.
 */
package com.zalrito.SYLATO_Phone.location;

import android.content.Context;

import androidx.annotation.NonNull;

public final class LocateSession {
	private static volatile LocateSession instance;

	public static LocateSession getInstance(@NonNull Context context) {
		if (instance == null) {
			synchronized (LocateSession.class) {
				if (instance == null) {
					instance = new LocateSession(context);
				}
			}
		}
		return instance;
	}

	private LocateSession(@NonNull Context context) {
		// The reset runs before getInstance assigns the new object, so the stored instance stays
		// set.
		this.reset();
	}

	/**
	 * 清除单例
	 */
	public void reset() {
		instance = null;
	}

	public void onFinished() {
	}
}
