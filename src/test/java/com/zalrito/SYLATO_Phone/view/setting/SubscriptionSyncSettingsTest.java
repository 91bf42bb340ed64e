/*
 * Drives the old account screen in two steps: a click on the auto-sync row's button must flip the
 * stored setting, and touches on the sync row must lead, once the server answers, to a stored
 * server time. Both steps read and write the same AppSettings instance, which the test fetches
 * from the built activity.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The old account screen's switch keeps auto-sync, and its manual sync sends the
 * subscriptions to the server (sync_user_action), which answers with its time.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionSyncSettingsTest {

    @Test
    public void autoSyncSwitchAndManualSync() throws Exception {
        AppServer.start();
        SettingAccountActivity activity = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        AppSettings settings = AppSettings.getInstance(activity);
        // Saves a login with uid 20001 and an email before any row is used, so the sync runs with
        // that account stored.
        settings.saveLoginInfo("20001", "", "", "lin@example.com");
        ListView list = activity.findViewById(R.id.general_setting_content);
        // The starting state is read first, so the check below holds whichever way the switch
        // begins.
        boolean autoSync = settings.isAutoSyncEnabled();

        // The row is found by its key through the shared helper in SettingsMoreTest, and only its
        // button is clicked.
        SettingsMoreTest.row(list, "dlosedid_autosync_key").findViewById(R.id.setting_simple_item_btn).performClick();
        assertEquals(!autoSync, settings.isAutoSyncEnabled());

        View sync = SettingsMoreTest.row(list, "snsTipEntry").findViewById(R.id.setting_item);
        // The sync row is tapped with a raw ACTION_DOWN then ACTION_UP at (0, 0), both stamped
        // with the same uptime, instead of performClick.
        long now = SystemClock.uptimeMillis();
        sync.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sync.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Polls at most 1500 times, 20 ms apart (about 30 s), idling the main looper each round so
        // work posted back from the request runs. It stops as soon as the stored time is no longer
        // 0.
        for (int i = 0; i < 1500 && settings.getLastSyncServerTime() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A time still at 0 means no server answer was stored within the wait.
        assertTrue(settings.getLastSyncServerTime() > 0);
    }
}
