/*
 * Seeds FileStorage with two added channels, then opens the offline download screen and waits for
 * it to build a checkbox for each, keyed by channel pk. Checking a channel stores true under its
 * pk in the SUB_SETTING preferences. The "key" checkbox's listener, given true, also checks the
 * other channel.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.CheckBoxPreference;

import com.zalrito.SYLATO_Phone.utils.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline download screen lists the reader's channels; a picked channel is stored. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadConfigTest {

    @Test
    public void listsTheAddedChannelsAndStoresAPickedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The channels are saved before the activity is built, because the screen reads them when
        // it loads.
        FileStorage.getInstance().saveAllAddedBlock("[{\"channel\":{\"pk\":\"9960\",\"title\":\"离线财经\"}},"
                + "{\"channel\":{\"pk\":\"9961\",\"title\":\"离线体育\"}}]", app);
        OfflineDownloadConfig activity = Robolectric.buildActivity(OfflineDownloadConfig.class).setup().get();
        // The preferences appear asynchronously, so the test polls until the last channel's pk is
        // found.
        waitFor(() -> activity.findPreference("9961") != null);

        CheckBoxPreference sports = (CheckBoxPreference) activity.findPreference("9961");
        assertEquals("离线体育", sports.getTitle().toString());
        sports.setChecked(true);
        // The setting is written under the pk in the SUB_SETTING file, and the default false means
        // only a stored true passes.
        assertTrue(app.getSharedPreferences("SUB_SETTING", Context.MODE_PRIVATE).getBoolean("9961", false));

        CheckBoxPreference all = (CheckBoxPreference) activity.findPreference("key");
        // The listener is called directly, so the checkbox's own state does not change; only the
        // listener's result and its effect on the channels are checked.
        assertTrue(all.getOnPreferenceChangeListener().onPreferenceChange(all, true));
        assertTrue(((CheckBoxPreference) activity.findPreference("9960")).isChecked());
    }
}
