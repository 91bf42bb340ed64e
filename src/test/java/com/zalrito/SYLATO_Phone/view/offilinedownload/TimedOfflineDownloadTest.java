package com.zalrito.SYLATO_Phone.view.offilinedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * Job 240: a timed offline download is a daily alarm at the chosen time, "-1" cancels it, and the
 * alarm with no channel set for offline reading starts no download.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedOfflineDownloadTest {

    @Test
    public void dailyAlarmAtTheChosenTimeAndCancel() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "07:30", 3);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(true, alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DownloadBroadcastReceiverOnTime.class.getName(), fired.getComponent().getClassName());

        new DownloadBroadcastReceiverOnTime().onReceive(app, fired);
        assertNull(shadowOf(app).getNextStartedService());

        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "-1", 3);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
