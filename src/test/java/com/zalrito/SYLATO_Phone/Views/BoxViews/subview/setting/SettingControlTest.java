package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.view.WindowManager;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 187: the legacy settings screen loads its preferences; turning the screen torch on keeps the screen on. */
@RunWith(RobolectricTestRunner.class)
public class SettingControlTest {

    @Test
    public void screenTorchKeepsTheScreenOn() {
        SettingControl activity = Robolectric.buildActivity(SettingControl.class).setup().get();
        assertEquals("ROOT_SETTING", activity.getPreferenceManager().getSharedPreferencesName());
        CheckBoxPreference torch = (CheckBoxPreference) activity.findPreference(activity.getString(R.string.setting_screen_torch_key));

        assertTrue(torch.getOnPreferenceChangeListener().onPreferenceChange(torch, true));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
