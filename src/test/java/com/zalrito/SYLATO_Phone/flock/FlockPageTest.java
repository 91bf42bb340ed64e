package com.zalrito.SYLATO_Phone.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 121 and 123, the flock page: one flock's posts with their authors under its header, and joining it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FlockPageTest {

    /** Opens the flock page through the channel router, as a tap on a flock does; a device refuses an undeclared screen. */
    public static Activity openFlock(String pk) throws Exception {
        AppServer.start();
        ChannelModel flock = new ChannelModel();
        flock.setPk(pk);
        flock.setApi_url("http://iphone.zalrito.com/sylato/flock/flock.php?app_id=" + pk);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelRouter.openFlock(host, flock, "channel");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(FlockActivity.class, intent).setup().get();
        assertNotNull(TopicPostListTest.waitFor(page, "加入"));
        return page;
    }

    @Test
    public void theFlockPageListsItsPostsUnderItsHeader() throws Exception {
        Activity page = openFlock("d1");
        RecyclerView list = page.findViewById(R.id.flock_content_rv);
        // The list is the page's height (the toolbar lies over its top), under the flock's name.
        View refresh = page.findViewById(R.id.flock_swipeRefreshLayout);
        assertEquals(((View) refresh.getParent()).getHeight(), refresh.getHeight());
        assertNotNull(TopicPostListTest.find(list, "跑步圈"));
        // Row by row down the list (the circle has a page of posts), until its newest post shows.
        View post = null;
        for (long end = System.currentTimeMillis() + 30000, row = 0; post == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            list.scrollToPosition((int) Math.min(row++, Math.max(0, list.getAdapter().getItemCount() - 1)));
            shadowOf(Looper.getMainLooper()).idle();
            post = TopicPostListTest.find(list, "今天晨跑十公里");
        }
        assertNotNull(post);
        assertNotNull(TopicPostListTest.find(list, "林小雨"));
    }

    @Test
    public void joiningTheFlockSubscribesItsBlock() throws Exception {
        Activity page = openFlock("d2");
        assertFalse(FlockUtils.isBlockSubscribed("d2"));
        page.findViewById(R.id.flock_header_join_btn_area).performClick();
        assertTrue(FlockUtils.isBlockSubscribed("d2"));
    }
}
