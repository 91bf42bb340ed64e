/*
 * Wraps one BroadcastReceiver registered with the app-local LocalBroadcastManager, and forwards
 * every received intent to a single IntentCallback. register subscribes it to the given actions
 * and unregister removes it. Both go through the application context taken in the constructor.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class LocalBroadcastRegistrar {

	interface IntentCallback {
		void onReceive2(@Nullable Context context, @Nullable Intent intent);
	}

	@NonNull
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			callback.onReceive2(context, intent);
		}
	};

	@NonNull
	private IntentCallback callback;

	@NonNull
	private Context appContext;

	LocalBroadcastRegistrar(@NonNull Context context, @NonNull IntentCallback callback) {
		this.callback = callback;
		this.appContext = context.getApplicationContext();
	}

	/**
	 * With no actions the filter is empty and matches no broadcast.
	 */
	void register(@NonNull String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
	}

	void unregister() {
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
	}
}
