/*
 * Turns a PushDataModel into a package-limited Intent and presents it on the main thread:
 * buildIntent packs the model, and dispatchBroadcast posts a task that logs, unpacks the model,
 * updates the app badge and shows a notification. No system broadcast is sent in this path; the
 * Intent only carries the model to the posted task.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.utils.shortcutbadger.BadgerUtils;

public class PushBroadcastHelper {

    /**
     * Bound to the main looper, so the posted task runs on the UI thread whatever thread calls
     * dispatchBroadcast.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String TAG = "p";

    //构建携带推送数据的Intent
    public static final Intent buildIntent(PushDataModel pushDataModel, Context context) {
        Intent presentationIntent = new Intent("com.zalrito.SYLATO_Phone.view.pushpro.PushPresentationReceiver");
        presentationIntent.setExtrasClassLoader(PushDataModel.class.getClassLoader());
        // The cast throws ClassCastException if the model is not Parcelable.
        presentationIntent.putExtra("ARG_DATA", (android.os.Parcelable) pushDataModel);
        presentationIntent.setPackage(context.getPackageName());
        presentationIntent.setAction("com.zalrito.SYLATO_Phone.view.pushpro.PushPresentationReceiver");
        return presentationIntent;
    }


    public static void dispatchBroadcast(final Context context, final Intent intent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isBroadcast ,context).setContent(context.getString(R.string.push_show_broadcast)).build());
                // The show-broadcast log entry is written before the null checks, so it appears
                // even when nothing is shown.
                if (intent == null) {
                    return;
                }
                PushDataModel pushDataModel = intent.getParcelableExtra("ARG_DATA");
                if (pushDataModel == null) {
                    return;
                }
                //application badge
                BadgerUtils.setBadger(context);
                PushNotifier.showPush(context, pushDataModel, PushNotifier.nextNotificationId(context));

            }
        });
    }
}
