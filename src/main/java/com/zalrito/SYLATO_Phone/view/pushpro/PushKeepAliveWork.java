/*
 * Background work that, depending on PushToggleManager, either starts the push service with a
 * keep-alive action or stops it, logging a heart-type status entry on each run.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrito.SYLATO_Phone.R;

import com.zalrito.SYLATO_Phone.view.push.NotificationChannelHelper;



/**
 * Keeps the push service running while push notices are on, and stops push otherwise.
 */
public class PushKeepAliveWork extends Worker {
    public PushKeepAliveWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The service is kept alive when areAllEnabled returns false and stopped when it returns
        // true.
        boolean isPushNoticeOn = !PushToggleManager.getInstance(getApplicationContext()).areAllEnabled(getApplicationContext());
        if (isPushNoticeOn) {
            PushLogger.getInstance(getApplicationContext()).log(
                    new PushLog.PushLogBuilder(PushLog.PushLogType.isHeart, getApplicationContext())
                            .setContent(getApplicationContext().getString(R.string.heart_state_view_push_status_on))
                            .build()
            );

            /** Pull up push service */
            Intent pushKeepServiceIntent = new Intent();
            // An explicit intent to PushService that carries KEEP_ALIVE_ACTION, started through
            // NotificationChannelHelper.startServiceCompat.
            pushKeepServiceIntent.setClass(getApplicationContext(), PushService.class);
            pushKeepServiceIntent.setAction(PushService.KEEP_ALIVE_ACTION);
            NotificationChannelHelper.startServiceCompat(getApplicationContext(), pushKeepServiceIntent);
        } else {
            PushLogger.getInstance(getApplicationContext()).log(
                    new PushLog.PushLogBuilder(PushLog.PushLogType.isHeart, getApplicationContext())
                            .setContent(getApplicationContext().getString(R.string.heart_state_view_push_status_off))
                            .build()
            );

            PushService.stopPushService(getApplicationContext());
        }

        // Both branches report success, so this worker never asks WorkManager to retry.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

        // When WorkManager stops this work before it finishes, a new keep-alive is scheduled so
        // the checks do not simply end.
        PushService.scheduleKeepAlive(getApplicationContext());
    }
}
