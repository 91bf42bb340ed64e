/*
 * Schedules the box's repeating refresh through AlarmManager: startAlarm drops any earlier
 * schedule for the same PendingIntent and sets an inexact repeating one, and createRefreshIntent
 * builds that broadcast, limited to this app's package.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * The box's timed refresh: every interval the box receiver (BoxProvider, action
 * "android.intent.action.provider.add") gets a refresh broadcast (type 5).
 */
public class BoxAlarmScheduler {
	private static final String ACTION_PROVIDER = "android.intent.action.provider.add";
	private static final String EXTRA_TYPE = "android.intent.action.provider.type.key";
	private static final int TYPE_REFRESH = 5;
	private static final int REQUEST_CODE = 0x0b0c;

	/** Starts, or restarts with the new interval, the repeating refresh. */
	public static void startAlarm(Context context, long intervalMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// With no alarm service there is nothing to schedule, so it returns quietly.
		if (alarmManager == null) {
			return;
		}
		PendingIntent pendingIntent = createRefreshIntent(context);
		// The same request code, action and package give an equal PendingIntent, so this cancel
		// removes the previous schedule before the new interval is set.
		alarmManager.cancel(pendingIntent);
		// ELAPSED_REALTIME counts from boot and does not wake the device; an interval of 600000
		// first fires about ten minutes from now, then roughly every ten minutes.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
	}

	private static PendingIntent createRefreshIntent(Context context) {
		Intent intent = new Intent(ACTION_PROVIDER);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TYPE, TYPE_REFRESH);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists only from API 23, and newer platforms require a PendingIntent to
		// state its mutability.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
	}
}
