package com.zalrito.SYLATO_Phone.view.offilinedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * A timed offline download is a daily alarm at the chosen time, "-1" cancels it, and the
 * alarm with no channel set for offline reading starts no download; the manager's 定时下载 row adds a
 * time from its list and the header shows it.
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

    @Test
    public void timeIsAddedFromTheManagersTimedDownloadRow() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("state", 0)).setup().get();
        // The reader taps the words 定时下载: the row holding them opens the time list.
        View title = activity.findViewById(R.id.offline_headerview_downtime_title);
        View row = title;
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment times = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("2");
        ListView list = times.getDialog().findViewById(R.id.simple_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getCount());
        TextView subtitle = activity.findViewById(R.id.offline_headerview_downtime_subtitle);
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().endsWith("将自动下载"));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
