/*
 * Tests the old offline screen. It checks the mode row's value, waits for the row keyed "key" and
 * switches it on until AppSettings2 reports it enabled. Clicking the timed-download row starts
 * SettingOnTimeActivity for a result. That screen is built from the captured intent, and a time
 * picked there is checked in its prefs file and the alarm manager. Handing the result back to the
 * offline screen must refresh the timed-download row's summary. item and find locate rows by key;
 * find returns null so it can serve the polling loop.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old offline screen shows the offline mode and leads to the timed-download screen,
 * whose picked time is kept and scheduled as an alarm; its all-channels switch is AppSettings2's
 * offline switch.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineFrequencyScheduleTest {

    @Test
    public void modeScheduleAndAllChannels() throws Exception {
        SettingOfflineActivity offline = Robolectric.buildActivity(SettingOfflineActivity.class).setup().get();
        ListView list = offline.findViewById(R.id.general_setting_content);
        // item fails at once if the mode row's key is missing, instead of returning null.
        SettingItem mode = (SettingItem) item(list, offline.getString(R.string.setting_offline_download_key_2));
        // The default mode shown is the first entry of the offline_model array.
        assertEquals(offline.getResources().getTextArray(R.array.offline_model)[0].toString(), mode.value);

        // The "key" row is not in the adapter at first; find returns null until it is. The loop
        // polls for up to 1500 rounds of 20 ms.
        for (int i = 0; i < 1500 && find(list, "key") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A new view of the row is built from the adapter, and its switch button is clicked to
        // turn the offline download on.
        SettingsMoreTest.row(list, "key").findViewById(R.id.setting_simple_item_btn).performClick();
        // The enabled flag is set through the main looper, so the loop idles it until AppSettings2
        // reports "key" enabled.
        for (int i = 0; i < 1500 && !AppSettings2.getInstance(offline).isOfflineEnabled("key"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppSettings2.getInstance(offline).isOfflineEnabled("key"));

        SettingItem onTimeRow = null;
        // The scan does not stop at a match, so every row with this title is clicked and the last
        // one is kept.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof SettingItem && offline.getString(R.string.ontime_download_time).equals(((SettingItem) row).title)) {
                onTimeRow = (SettingItem) row;
                list.getAdapter().getView(i, null, list).findViewById(R.id.setting_item).performClick();
            }
        }
        assertEquals(offline.getString(R.string.ontime_download_not_setting_time), onTimeRow.summary);
        // The started intent is kept because it is both the input for building
        // SettingOnTimeActivity and the key used to return its result later.
        ShadowActivity.IntentForResult started = shadowOf(offline).getNextStartedActivityForResult();
        assertEquals(SettingOnTimeActivity.class.getName(), started.intent.getComponent().getClassName());

        SettingOnTimeActivity onTime = Robolectric.buildActivity(SettingOnTimeActivity.class, started.intent).setup().get();
        SettingsMoreTest.row(onTime.findViewById(R.id.general_setting_content), "addoffdownload").findViewById(R.id.setting_item).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 7:05 must be stored zero-padded as "07:05" under offdownload_ontime1 in the
        // offdownloadontime prefs.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:05", new KeyValuePrefs(onTime, "offdownloadontime").getString("offdownload_ontime1", null));
        assertNotNull(shadowOf((AlarmManager) onTime.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(Activity.RESULT_OK, shadowOf(onTime).getResultCode());

        // Robolectric does not return results by itself, so the result is delivered by hand with
        // the same intent. The summary then only has to start with the time, since more text may
        // follow it.
        shadowOf(offline).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(onTimeRow.summary, onTimeRow.summary.startsWith("07:05"));
    }

    /**
     * Wraps find for rows that must already exist, turning a null into an AssertionError that
     * names the key.
     */
    private static Object item(ListView list, String key) {
        Object row = find(list, key);
        if (row == null) {
            throw new AssertionError("no row " + key);
        }
        return row;
    }

    /**
     * Returns the first SettingItem whose key matches, or null when none does, which lets the wait
     * at the top of the test loop on it.
     */
    private static Object find(ListView list, String key) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof SettingItem && key.equals(((SettingItem) row).key)) {
                return row;
            }
        }
        return null;
    }
}
