/*
 * Shows a push message when a broadcast asks for it. createIntent packs a PushDataModel under
 * "ARG_DATA" in an intent scoped to this app, and onReceive reads it back. Each delivery is logged
 * first; only an intent that carries the model updates the badge and shows a notification.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.utils.shortcutbadger.BadgerUtils;

/**
 * 处理展现推送广播
 */
public class PushPresentationReceiver extends BroadcastReceiver {

    private static final String tag = PushPresentationReceiver.class.getSimpleName();

    /**
     * Builds an intent whose action is this receiver's class name, so it reaches only receivers
     * registered for that action within this app's package, taken from the context.
     */
    public static final Intent createIntent(PushDataModel pushDataModel, Context context) {
        Intent intent = new Intent(PushPresentationReceiver.class.getName());
        intent.setPackage(context.getPackageName());
        // Setting the model's class loader lets the custom Parcelable extra be unparcelled when it
        // is read back in onReceive.
        intent.setExtrasClassLoader(PushDataModel.class.getClassLoader());
        intent.putExtra("ARG_DATA", (Parcelable) pushDataModel);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logging runs before the null checks, so a delivery is recorded even when it carries no
        // data.
        PushLogger.getInstance(context).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isBroadcast, context).setContent(context.getString(R.string.push_show_broadcast)).build());

        if (intent != null) {
            PushDataModel pushDataModel = intent.getParcelableExtra("ARG_DATA");
            if (pushDataModel != null) {
                // The badge is set before the notification, and only when a model is present.
                BadgerUtils.setBadger(context);
                // nextNotificationId is called on each delivery, so each shown push asks for its
                // own id.
                PushNotifier.showPush(context, pushDataModel, PushNotifier.nextNotificationId(context));
            }
        }
    }

}
