/*
 * Handles two launcher broadcasts. "Ready" calls setBadger, which shows the badge again and also
 * raises the stored count within its cap. "Clear message" resets the count to zero. A missing or
 * other action is ignored.
 */
package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class SmartisanBadgerBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_LAUNCHER_READY = "com.smartisanos.launcher.ready";
    public static final String ACTION_LAUNCHER_CLEAR_MESSAGE = "com.smartisanos.launcher.clear_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        if(TextUtils.isEmpty(actionName)){
            return;
        }
        if (ACTION_LAUNCHER_READY.equals(actionName)) {
            BadgerUtils.setBadger (context);
        }else if(ACTION_LAUNCHER_CLEAR_MESSAGE.equals(actionName)){
            BadgerUtils.clearBadger (context);
        }
    }
}
