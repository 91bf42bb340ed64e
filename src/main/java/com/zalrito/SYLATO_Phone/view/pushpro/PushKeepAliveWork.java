package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrito.SYLATO_Phone.R;

import util.PushUtil;

import service.PushServiceStarter;

import notification.NotificationManagerHelper;

/**
 * Keeps the push service running while push notices are on, and stops push otherwise.
 */
public class PushKeepAliveWork extends Worker {
    public PushKeepAliveWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Always reports success. With push notices on, it posts the heart notification with the "on"
     * text and starts PushService with KEEP_ALIVE_ACTION. Otherwise it posts the "off" text and
     * stops push.
     */
    @NonNull
    @Override
    public Result doWork() {
        PushManager pushManager =
                PushManager.getInstance(getApplicationContext());

        boolean isPushNoticeOn = PushUtil.isPushNoticeOn(getApplicationContext());
        if (isPushNoticeOn) {
            NotificationManagerHelper.getInstance(getApplicationContext()).notify(
                    new NotificationBuilderHolder.
                            NotificationBuilder(NotificationBuilderHolder.NotificationType.isHeart, getApplicationContext())
                            .setContent(getApplicationContext().getString(R.string.heart_state_view_push_status_on))
                            .build()
            );

            /** Pull up push service */
            Intent pushKeepServiceIntent = new Intent();
            pushKeepServiceIntent.setClass(getApplicationContext(), PushService.class);
            pushKeepServiceIntent.setAction(PushService.KEEP_ALIVE_ACTION);
            PushServiceStarter.start(getApplicationContext(), pushKeepServiceIntent);
        } else {
            NotificationManagerHelper.getInstance(getApplicationContext()).notify(
                    new NotificationBuilderHolder.
                            NotificationBuilder(NotificationBuilderHolder.NotificationType.isHeart, getApplicationContext())
                            .setContent(getApplicationContext().getString(R.string.heart_state_view_push_status_off))
                            .build()
            );

            pushManager.stopPush();
        }

        return Result.success();
    }

    /**
     * WorkManager calls this when the work is stopped before it finishes, for example when it is
     * cancelled. PushManager is told so it can react to keep-alive ending.
     */
    @Override
    public void onStopped() {
        super.onStopped();

        PushManager pushManager =
                PushManager.getInstance(getApplicationContext());
        pushManager.onKeepAliveStopped();
    }
}
