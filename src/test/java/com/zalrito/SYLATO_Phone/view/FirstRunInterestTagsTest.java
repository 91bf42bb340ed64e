/*
 * Starts the local AppServer and opens GuideActivity, giving it a BoxViewActivity intent as its
 * next page. The test waits for the singleton GuideTagManager to fill from the server, then taps
 * three tag cells and confirms. It checks the extras on the intent the guide starts, and that the
 * guide finishes.
 */
package com.zalrito.SYLATO_Phone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The guide shows the interest tags of the user-tag API; three picked tags let the reader
 * go on to the next page, which is told to submit them.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunInterestTagsTest {

    @Test
    public void threePickedTagsGoOnToTheNextPage() {
        // The server must be up before the guide requests its tags.
        AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent next = new Intent(context, BoxViewActivity.class);
        ActivityController<GuideActivity> page = Robolectric.buildActivity(GuideActivity.class, GuideActivity.createIntent(context, next)).setup();
        GuideActivity guide = page.get();
        // A singleton, so its tags and selection are state shared beyond this page.
        GuideTagManager tags = GuideTagManager.getInstance();
        // The wait is bounded by 10 seconds of uptime. Thread.yield gives the request thread a
        // turn, and idling runs what it posted.
        for (long end = SystemClock.uptimeMillis() + 10000; tags.getTags().isEmpty() && SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(tags.getTags().contains("马拉松"));
        assertTrue(GuideTagManager.isGuideShowing(context));

        GridView grid = guide.findViewById(R.id.guide_tags_gv);
        // The grid has no children until it is laid out, here at 1080x1920.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
        }
        assertEquals(3, tags.getSelectedTags().size());
        // The confirm button is enabled once three tags are picked.
        assertTrue(guide.findViewById(R.id.guide_tags_ok).isEnabled());

        guide.findViewById(R.id.guide_tags_ok).performClick();
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(BoxViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("needSubmitTags", false));
        // The default of true makes a missing extra fail as well.
        assertFalse(started.getBooleanExtra("isShowCover", true));
        assertTrue(guide.isFinishing());
        page.pause().stop().destroy();
        // A second of looper time runs any work still posted after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
