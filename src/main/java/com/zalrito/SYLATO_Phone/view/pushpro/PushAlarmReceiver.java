package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast is ignored because onReceive has an empty body.
 */
public class PushAlarmReceiver extends BroadcastReceiver {
    public PushAlarmReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
