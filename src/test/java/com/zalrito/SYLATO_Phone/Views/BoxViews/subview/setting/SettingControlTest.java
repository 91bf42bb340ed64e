/*
 * Builds the legacy settings activity twice. One test calls the screen-torch preference's listener
 * and checks that the keep-screen-on window flag is set. The other sets the system brightness to
 * 120, opens the first list row's dialog and confirms it without moving anything, and checks that
 * 120 is kept both in ROOT_SETTING and in the system setting.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.WindowManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The legacy settings screen loads its preferences; turning the screen torch on keeps the screen on. */
@RunWith(RobolectricTestRunner.class)
public class SettingControlTest {

    @Test
    public void screenTorchKeepsTheScreenOn() {
        SettingControl activity = Robolectric.buildActivity(SettingControl.class).setup().get();
        // The preferences live in the ROOT_SETTING file, which the brightness test reads directly.
        assertEquals("ROOT_SETTING", activity.getPreferenceManager().getSharedPreferencesName());
        CheckBoxPreference torch = (CheckBoxPreference) activity.findPreference(activity.getString(R.string.setting_screen_torch_key));

        // Only the listener's result and its side effect on the window are checked; the checkbox
        // is not toggled.
        assertTrue(torch.getOnPreferenceChangeListener().onPreferenceChange(torch, true));
        // The flag is tested as one bit of the window's flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void brightnessYesWithoutMovingKeepsTheBrightness() throws InterruptedException {
        SettingControl activity = Robolectric.buildActivity(SettingControl.class).setup().get();
        // The system brightness is set before the dialog opens, so 120 is the value the dialog
        // starts from.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        BoxTests.tap(activity.getListView().getChildAt(0));
        // Confirming without a drag must store the starting value unchanged.
        BoxTests.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The -1 default means that a missing key fails the assertion.
        assertEquals(120, activity.getSharedPreferences("ROOT_SETTING", Context.MODE_PRIVATE).getInt(activity.getString(R.string.setting_luminance_key), -1));
        assertEquals(120, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
