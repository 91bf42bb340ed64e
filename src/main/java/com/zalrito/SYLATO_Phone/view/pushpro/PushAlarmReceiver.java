package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The timed-ad alarms that AdScheduleTask sets: each brings its intent (code 1 and the ad's pk)
 * back to AdScheduleTask, which shows the ad.
 */
public class PushAlarmReceiver extends BroadcastReceiver {
    public PushAlarmReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new AdScheduleTask(context, intent).execute();
    }
}
