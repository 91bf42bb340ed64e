/*
 * Checks that TopicListActivity, backed by the local AppServer, ends up showing the circle "跑步圈".
 * The test polls: it idles the main looper every 50 ms until the text shows or 30 seconds pass.
 * shows() walks the view tree depth-first to find a shown TextView whose text equals the target
 * exactly.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Topic list (问吧): the circles the server lists show in TopicListActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class TopicListTest {

    @Test
    public void theServersCirclesAreListed() throws Exception {
        AppServer.start();
        ActivityController<TopicListActivity> controller = Robolectric.buildActivity(TopicListActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // The condition is checked before each pass. Sleeping lets background work deliver its
        // answers, and idle() then runs the queued main-thread updates.
        for (long end = System.currentTimeMillis() + 30000; !shows(root, "跑步圈") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop also ends on timeout, so the result is asserted once more.
        assertTrue(shows(root, "跑步圈"));
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A hidden exact match yields false here, and the parent's loop goes on to the next
            // siblings.
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
