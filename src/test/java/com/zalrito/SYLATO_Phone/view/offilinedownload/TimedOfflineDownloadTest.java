/*
 * Checks timed offline downloads from two sides. The first test calls
 * DownloadBroadcastReceiverOnTime.scheduleAlarm directly and reads the alarm back from
 * Robolectric's shadow AlarmManager. The second test reaches scheduling through DownloadActivity's
 * header: the 定时下载 row opens a dialog fragment tagged "2", and that fragment's list opens a time
 * picker. Both tests use the application's one AlarmManager. The second test first loads channels
 * from the local AppServer, waiting at most 1500 × 20 ms.
 */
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
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * A timed offline download is a daily alarm at the chosen time, "-1" cancels it, and the
 * alarm with no channel set for offline reading starts no download; the manager's 定时下载 row adds a
 * time from its list and the header, scrolled out of the list and back, shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedOfflineDownloadTest {

    @Test
    public void dailyAlarmAtTheChosenTimeAndCancel() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Both calls pass 3 as the last argument; the assertions depend only on the time string.
        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "07:30", 3);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The repeat interval is exactly one day, so the alarm comes back at the same clock time
        // each day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must fall after the current time whatever hour the test runs at, while its
        // hour and minute stay 7 and 30.
        assertEquals(true, alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm's PendingIntent is unwrapped to the intent it would broadcast, which must
        // target the receiver class itself.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DownloadBroadcastReceiverOnTime.class.getName(), fired.getComponent().getClassName());

        // The intent is delivered by hand while no channel is set for offline reading, and no
        // service start may be recorded.
        new DownloadBroadcastReceiverOnTime().onReceive(app, fired);
        assertNull(shadowOf(app).getNextStartedService());

        // Scheduling "-1" removes the alarm, leaving the shadow with no scheduled alarm at all.
        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "-1", 3);
        assertNull(alarms.getNextScheduledAlarm());
    }

    /**
     * The h400dp qualifier gives a 400dp-high screen for the swipes below, each of which moves
     * half the list's height.
     */
    @Test
    @Config(qualifiers = "h400dp")
    public void timeIsAddedFromTheManagersTimedDownloadRow() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BlockManager blocks = BlockManager.getInstance();
        blocks.loadBlocks(app);
        for (int i = 0; i < 1500 && blocks.getBlockCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("state", 0)).setup().get();
        // The reader's channels scrolled up past the header and back: it leaves the window and joins it again.
        ListView channels = activity.findViewById(R.id.offline_main_download_listview);
        // Swiping up and then back down by the same distance takes the header out of the window
        // and brings it back, so the later lookups act on a header that has rejoined.
        BoxTests.swipe(channels, 0, -channels.getHeight() / 2f);
        BoxTests.swipe(channels, 0, channels.getHeight() / 2f);
        // The reader taps the words 定时下载: the row holding them opens the time list.
        View title = activity.findViewById(R.id.offline_headerview_downtime_title);
        View row = title;
        // The loop climbs from the title through its parents to the first clickable view, which is
        // the row that handles the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Idling lets the fragment transaction commit, so the dialog fragment can then be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment times = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("2");
        ListView list = times.getDialog().findViewById(R.id.simple_listview);
        // Choosing the first item opens a TimePickerDialog, and its positive button confirms the
        // picker's preset time.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The same list view, still held from before the pick, now reports two entries.
        assertEquals(2, list.getAdapter().getCount());
        TextView subtitle = activity.findViewById(R.id.offline_headerview_downtime_subtitle);
        // The text is also passed as the failure message, so a wrong subtitle is printed when the
        // check fails.
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().endsWith("将自动下载"));
        // Confirming a time also schedules an alarm.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
