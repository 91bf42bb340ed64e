/*
 * Checks the elder-mode settings screen against the shared ElderModeManager. With the mode off,
 * the screen shows its subtitle and enable label, and its button ground is dark enough for white
 * text. A click turns the mode on, saves it in AppSettings2, and finishes with RESULT_OK. A fresh
 * screen then shows the disable label and turns the mode off. A second test stops a saved
 * BoxViewActivity, turns the mode on, and expects the restarted main screen to show its visible
 * TAG_ELDERS_NEWS fragment.
 */
package com.zalrito.SYLATO_Phone.elder.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.StartApp;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The elder-mode screen says what the mode is for; its button turns the mode on, keeps it in the settings, and turns
 * it off again on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderModeSwitchTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toggleButtonSwitchesTheModeBothWays() {
        // The manager is a single shared instance, so the test first forces the mode off to fix
        // the starting label.
        ElderModeManager manager = ElderModeManager.getInstance();
        manager.setEnabled(false);

        EldersModeSettingsActivity activity = Robolectric.buildActivity(EldersModeSettingsActivity.class).setup().get();
        // The screen says what the mode is for.
        assertNotNull(TopicPostListTest.find(activity.getWindow().getDecorView(), activity.getString(R.string.elders_guide_subtitle)));
        Button toggle = activity.findViewById(R.id.elders_guide_toggle_btn);
        assertEquals(activity.getString(R.string.elders_mode_enable_text), toggle.getText().toString());
        // Its white words stand on a dark enough ground.
        Bitmap shot = Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888);
        // The button alone is drawn into a bitmap of its own size.
        toggle.draw(new Canvas(shot));
        // Samples 4 px in from the left at mid-height, a point on the ground rather than the
        // label.
        int ground = shot.getPixel(4, toggle.getHeight() / 2);
        // White sums to 765 across the three channels; the sum must stay under 540, an average
        // below 180 per channel.
        assertTrue(Color.red(ground) + Color.green(ground) + Color.blue(ground) < 540);
        toggle.performClick();
        assertTrue(manager.isEnabled());
        assertTrue(AppSettings2.getInstance(activity).isEldersModeEnabled());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A new instance reads the enabled state, so its label now offers to turn the mode off.
        EldersModeSettingsActivity again = Robolectric.buildActivity(EldersModeSettingsActivity.class).setup().get();
        Button toggleAgain = again.findViewById(R.id.elders_guide_toggle_btn);
        assertEquals(again.getString(R.string.elders_mode_disable_text), toggleAgain.getText().toString());
        // Its grey words read on their lighter ground.
        assertTrue(BoxTests.contrast(toggleAgain) >= 3);
        toggleAgain.performClick();
        // The second click turns the mode off again, leaving the shared manager as it was found.
        assertEquals(false, manager.isEnabled());
    }

    /** The mode turned on over the main screen (its state saved) turns that screen to the elder news on the way back. */
    @Test
    public void theMainScreenBehindTurnsToTheElderNews() throws Exception {
        // Starts from the mode off, whatever earlier tests left behind.
        ElderModeManager.getInstance().setEnabled(false);
        // The main screen queues WorkManager work when it is shown again, so the manifest's
        // providers are created first.
        StartApp.createProviders();
        AppServer.start();
        ActivityController<BoxViewActivity> box = Robolectric.buildActivity(BoxViewActivity.class).setup();
        BoxTests.settle();
        // Pausing, saving state and stopping the main screen matches what happens when another
        // screen opens over it.
        box.pause().saveInstanceState(new Bundle()).stop();
        try {
            EldersModeSettingsActivity settings = Robolectric.buildActivity(EldersModeSettingsActivity.class).setup().get();
            BoxTests.tap(settings.findViewById(R.id.elders_guide_toggle_btn));
            // Coming back restarts and resumes the same instance, which must now notice that the
            // mode changed.
            box.restart().resume();
            BoxTests.settle();
            Fragment news = box.get().getSupportFragmentManager().findFragmentByTag("TAG_ELDERS_NEWS");
            assertTrue(news != null && news.isVisible());
        } finally {
            // The mode is turned off even when an assertion fails, so the shared state does not
            // leak into later tests.
            ElderModeManager.getInstance().setEnabled(false);
        }
    }
}
