/*
 * Keeps the device awake while push handling runs on this IntentService's worker thread. Each
 * start logs a lock entry, records the start time and acquires one wake lock shared by every
 * instance, then hands the intent to the IntentService queue. onHandleIntent later starts the push
 * service and releases the lock in a finally block, so a failure in that step still releases it.
 * Because the lock is reference counted, it stays held until each acquire has a matching release.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.zalrito.SYLATO_Phone.R;

public class PushObservationalService extends IntentService {
	
	/**
	 * Used both as the worker thread name and as the wake lock tag.
	 */
	private static final String serviceName = PushObservationalService.class.getSimpleName();
	/**
	 * Static so every instance and start shares one lock. It is volatile and created under the
	 * class lock in getWakeLock.
	 */
	private static volatile WakeLock wakeLock = null;
	private long lastStartTime = 0;
	
	/**
	 * Creates the lock lazily on first use. Callers pass the application context, so the system
	 * service lookup does not hold on to an activity.
	 */
	private synchronized static WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, serviceName);
            wakeLock.setReferenceCounted(true);
        }
        return wakeLock;
	}
	
	
	private static void launchIntent(Context context, Intent intent) {
		context.startService(intent);
	}
	
	/**
	 * Starts whichever service class the caller passes, not only this one.
	 */
	public static void launch(Context context, Class<?> serviceClz) {
		Intent xintent = new Intent(context, serviceClz);
		launchIntent(context, xintent);
	}
	
	public PushObservationalService() {
		super(PushObservationalService.serviceName);
	}
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		PushLogger.getInstance(this.getApplicationContext()).log(
				(new PushLog.PushLogBuilder(PushLog.PushLogType.isService, getApplicationContext()))
				.setContent(this.getApplicationContext().getString(R.string.push_log_service_lock)).build());
		
		// Written on each start; nothing in this class reads it.
		lastStartTime = System.currentTimeMillis();
		WakeLock lock = getWakeLock(this.getApplicationContext());
        // acquire when not yet held, or again when the intent is being redelivered
        if (!lock.isHeld() || ((flags & START_FLAG_REDELIVERY) != 0)) {
        	lock.acquire();
        }
        
        // Queues the intent for onHandleIntent. The return value below asks the system to
        // redeliver the intent if the process dies before handling ends.
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			handlePush(intent);
		} finally {
            WakeLock lock = getWakeLock(this.getApplicationContext());
            // The isHeld check avoids releasing a lock that has no outstanding acquire.
            if (lock.isHeld()) {
				try {
					lock.release();
				} catch (Exception e) {
					
				} finally {
					PushLogger.getInstance(this.getApplicationContext()).log(
							(new PushLog.PushLogBuilder(PushLog.PushLogType.isService, getApplicationContext()))
							.setContent(this.getApplicationContext().getString(R.string.push_log_service_unlock)).build());
				}
            }
		}
	}
	
	private void handlePush(Intent intent) {
		
		//运行推送处理
		PushService.startPushService(this.getApplicationContext());
	}
}
