/*
 * Builds a channel whose show type is flock_tab and routes it through ChannelRouter, then builds
 * the started list activity from the recorded intent. Expects the header to show the channel
 * title, a FlockTabFragment to be attached, the list to gain an article with the expected title,
 * and the list and bar buttons to show unclipped.
 */
package com.zalrito.SYLATO_Phone.flock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel shown as a flock tab lists its articles under the flock's header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FlockTabTest {

    /**
     * Scans every position, skipping items that are not ArticleModel, and matches the exact title;
     * an empty list gives false.
     */
    private static boolean lists(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ArticleModel && title.equals(((ArticleModel) list.getItemAtPosition(i)).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFlockTabChannelListsItsArticlesUnderTheFlocksHeader() throws Exception {
        AppServer.start();
        // A bare activity serves only as the starting context, so the intent the router starts can
        // be read back from it.
        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("9501");
        channel.setTitle("跑友营地");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=9501");
        // As the channel library and the box give it (content.json).
        channel.setShow_type("flock_tab");
        ChannelRouter.openDefault(box, channel);

        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        assertNotNull(TopicPostListTest.waitFor(list, "跑友营地"));
        assertTrue(list.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FlockTabFragment));
        ListView articles = list.findViewById(R.id.prohotdaily_content_lv);
        // Waits up to 30 seconds, idling the main looper 50 ms and sleeping 50 ms per pass, until
        // the article is listed; the assert after it reports a timeout.
        for (long end = System.currentTimeMillis() + 30000; !lists(articles, "跑鞋怎么选：缓震与支撑") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(lists(articles, "跑鞋怎么选：缓震与支撑"));
        // The list has the page under the flock's bar, whose back and join buttons show.
        Rect shown = new Rect();
        // Each view must be fully on screen, with a visible rectangle as tall as the view and not
        // empty.
        for (View view : new View[]{articles, list.findViewById(R.id.flock_tool_bar_back_btn), list.findViewById(R.id.flock_tool_bar_more_btn)}) {
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.height() > 0);
        }
    }
}
