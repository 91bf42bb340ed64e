package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class CommunityTabTest {

    /** The main screen on its community page (a theme message selects it), once the server's top tabs are in. */
    private static TabLayout openCommunity(BoxViewActivity[] box) throws InterruptedException {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class).putExtra("isThemeMessage", true);
        box[0] = Robolectric.buildActivity(BoxViewActivity.class, intent).setup().get();
        TabLayout tabs = box[0].findViewById(R.id.topic_sliding_tab);
        for (long end = System.currentTimeMillis() + 30000; tabs.getTabCount() < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tabs;
    }

    /** Job 99: the community page's tab strip holds its own follow and featured tabs with the server's tabs (discussion_tab_info_url) between them. */
    @Test
    public void theCommunityPageShowsTheServersTabs() throws Exception {
        BoxViewActivity[] box = new BoxViewActivity[1];
        TabLayout tabs = openCommunity(box);
        assertEquals(3, tabs.getTabCount());
        assertEquals("关注", tabs.getTabAt(0).getText().toString());
        assertEquals("圈子", tabs.getTabAt(1).getText().toString());
        assertEquals("精选", tabs.getTabAt(2).getText().toString());
        // The server's tab, put in before 精选 once it came, is its own page: the circle list.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = null;
        for (Fragment main : box[0].getSupportFragmentManager().getFragments()) {
            page = main instanceof TopicMainContainerFragment ? ((TopicMainContainerFragment) main).getCurrentFragment() : page;
        }
        assertTrue(page instanceof TopicFragment);
        TopicPostListTest.waitFor(box[0], "周末去哪儿");
        assertNotNull(TopicPostListTest.find(page.getView(), "周末去哪儿"));
    }

    /** Job 102: the featured tab lists the selected posts (get_post_selected_url). */
    @Test
    public void theFeaturedTabListsTheSelectedPosts() throws Exception {
        BoxViewActivity[] box = new BoxViewActivity[1];
        openCommunity(box).getTabAt(2).select();
        assertNotNull(TopicPostListTest.waitFor(box[0], "推荐城西的湿地公园"));
    }

    /** Job 103: signed out, the follow tab's header shows the recommended circles (discussion_list_discussion_url) above the posts of the circles this device follows, and offers new posts in words. */
    @Test
    public void theFollowTabShowsTheRecommendedCirclesAndFollowedPosts() throws Exception {
        AppServer.start();
        assertEquals(1, new DiscussionPostRepository(RuntimeEnvironment.getApplication()).subscribeGroup("d1", true).getStatusCode());
        BoxViewActivity[] box = new BoxViewActivity[1];
        TopicSubscribeFragment follow = openFollowTab(box);
        assertNotNull(TopicPostListTest.waitFor(box[0], "今天晨跑十公里"));
        assertNotNull(TopicPostListTest.find(follow.getView(), "今天晨跑十公里"));
        // The header's circles come with a load of their own, at times after the posts.
        View circle = null;
        for (long end = System.currentTimeMillis() + 30000; circle == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            circle = TopicPostListTest.find(follow.getView(), "数码控");
        }
        assertNotNull(circle);
        // New posts in the followed circles (the message bubble's news) are offered in words.
        follow.setNewContentToastVisible(true);
        assertNotNull(TopicPostListTest.find(follow.getView(), "有新内容"));
    }

    private static TopicSubscribeFragment openFollowTab(BoxViewActivity[] box) throws InterruptedException {
        openCommunity(box).getTabAt(0).select();
        TopicSubscribeFragment follow = null;
        for (Fragment page : box[0].getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                follow = child instanceof TopicSubscribeFragment ? (TopicSubscribeFragment) child : follow;
            }
        }
        return follow;
    }

    /** Job 103: following no circle, the follow tab keeps the recommended circles' header and shows its retry there; once a circle is followed, the retry lists its posts. */
    @Test
    public void theFollowTabWithNoPostsOffersARetry() throws Exception {
        AppServer.start();
        DiscussionPostRepository circles = new DiscussionPostRepository(RuntimeEnvironment.getApplication());
        assertEquals(1, circles.subscribeGroup("d1", false).getStatusCode());
        BoxViewActivity[] box = new BoxViewActivity[1];
        TopicSubscribeFragment follow = openFollowTab(box);
        View retry = null;
        for (long end = System.currentTimeMillis() + 30000; retry == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            retry = follow.getView() == null ? null : TopicPostListTest.find(follow.getView(), "加载失败，点击重试");
        }
        assertNotNull(retry);
        assertEquals(1, circles.subscribeGroup("d1", true).getStatusCode());
        retry.performClick();
        assertNotNull(TopicPostListTest.waitFor(box[0], "今天晨跑十公里"));
    }
}
