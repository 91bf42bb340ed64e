/*
 * Checks that routing a channel through ChannelRouter.openDefault starts
 * ArticleListFragmentActivity, and that the started page shows an expected article title. It also
 * checks that an ArticleListIncrementFragment sits somewhere in the page's fragment tree. The
 * helper holds walks that tree depth first, so the fragment is found however deeply it is nested.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A column tab whose channel refreshes by accumulation lists that channel's articles in the increment list. */
@RunWith(RobolectricTestRunner.class)
public class IncrementArticleListTest {

    /**
     * Recursive depth-first search that checks each fragment against the type, then searches that
     * fragment's child manager. A manager with no fragments yields false. Example: activity, then
     * tab fragment, then increment list fragment is found on the second level.
     */
    private static boolean holds(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) || holds(fragment.getChildFragmentManager(), type)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAccumulatingTabListsItsChannelsArticles() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("9800");
        channel.setTitle("快讯");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=9800");
        // openDefault starts an activity on the host instead of returning one. The intent it
        // recorded is read back from the host's shadow and used to build the page.
        ChannelRouter.openDefault(host, channel);
        ArticleListFragmentActivity page = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertNotNull(TopicPostListTest.waitFor(page, "晚间快讯：多地发布高温预警"));
        assertTrue(holds(page.getSupportFragmentManager(), ArticleListIncrementFragment.class));
    }
}
