/*
 * Lowers the stored badge count by one, down to zero, for any broadcast it receives, without
 * checking the intent's action.
 */
package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BadgerUtils.setBadgerDelete(context);
    }

}
