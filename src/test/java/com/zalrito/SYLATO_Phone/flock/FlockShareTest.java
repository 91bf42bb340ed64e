/*
 * Opens flock 9500's share dialog, picks its poster item and checks that the poster activity is
 * started, then builds that activity from the same intent. It waits for the poster image, checks
 * its width and the unclipped 返回 and 更多 buttons, and measures the title's contrast on a poster
 * screen built under the night theme.
 */
package com.zalrito.SYLATO_Phone.flock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.modules.flock.views.FlockPosterActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The flock's share menu offers its poster card, which the poster screen draws and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FlockShareTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShareMenusPosterCardIsDrawn() throws Exception {
        Activity page = FlockPageTest.openFlock("9500");
        page.findViewById(R.id.flock_tool_bar_share_btn).performClick();
        // Idling runs the click's posted work, so the share dialog fragment is attached before it
        // is looked up by tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment share = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag("FeatureShareFragment");
        share.getDialog().findViewById(ShareItem.isFLockPoster.viewId).performClick();
        shadowOf(getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(FlockPosterActivity.class.getName(), opened.getComponent().getClassName());

        Activity poster = Robolectric.buildActivity(FlockPosterActivity.class, opened).setup().get();
        ImageView card = poster.findViewById(R.id.poster_image);
        // Each pass idles the main looper 50 ms and then sleeps 50 ms of real time, for up to 30
        // seconds, stopping once the card has a drawable.
        for (long end = System.currentTimeMillis() + 30000; card.getDrawable() == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(card.getDrawable());
        // The card has the page's width (the page scrolls its height), under a bar whose 返回 and 更多 show.
        shadowOf(getMainLooper()).idle();
        View window = poster.getWindow().getDecorView();
        Rect shown = new Rect();
        // Equal widths mean the card spans the whole window; only a nonzero visible height is
        // asserted, since the page scrolls.
        assertEquals(window.getWidth(), card.getWidth());
        assertTrue(card.getGlobalVisibleRect(shown) && shown.height() > 0);
        for (String word : new String[]{"返回", "更多"}) {
            View button = TopicPostListTest.find(window, word);
            // A visible rectangle as tall as the button means no part of it is clipped by the
            // window.
            assertTrue(word, button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight() && shown.height() > 0);
        }
        // At night the bar's words read on the page's night ground.
        ThemeManager.toggleBlackTheme(page);
        // A new poster is built after the toggle so it inflates under the night theme; toggling
        // back before the assert restores the day theme even when the assert fails.
        double night = BoxTests.contrast(Robolectric.buildActivity(FlockPosterActivity.class, opened).setup().get().findViewById(R.id.title_view));
        ThemeManager.toggleBlackTheme(page);
        assertTrue(night >= 3);
    }
}
