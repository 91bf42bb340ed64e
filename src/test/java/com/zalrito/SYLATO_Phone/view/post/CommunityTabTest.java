package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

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

    /** The community page's tab strip holds its own follow and featured tabs with the server's tabs (discussion_tab_info_url) between them. */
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

    /** The featured tab lists the selected posts (get_post_selected_url); their like icon shows on the rows by day and at night. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFeaturedTabListsTheSelectedPosts() throws Exception {
        BoxViewActivity[] box = new BoxViewActivity[1];
        double byDay = likeOnFeaturedPost(box), atNight;
        ThemeManager.toggleBlackTheme(box[0]);
        try {
            atNight = likeOnFeaturedPost(box);
        } finally {
            ThemeManager.toggleBlackTheme(box[0]);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** The like icon of a selected post on the featured tab, on its row. */
    private static double likeOnFeaturedPost(BoxViewActivity[] box) throws InterruptedException {
        openCommunity(box).getTabAt(2).select();
        View post = TopicPostListTest.waitFor(box[0], "推荐城西的湿地公园");
        assertNotNull(post);
        // The pager turns to the tab as it is drawn.
        BoxTests.frames(box[0].getWindow().getDecorView(), 10);
        while (post.findViewById(R.id.post_button3_icon) == null) {
            post = (View) post.getParent();
        }
        View icon = post.findViewById(R.id.post_button3_icon), window = icon.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        // Its middle on the row just left of it (its count stands right of it).
        int y = at[1] + icon.getHeight() / 2;
        return ColorUtils.calculateContrast(drawn.getPixel(at[0] + icon.getWidth() / 2, y), drawn.getPixel(at[0] - 4, y));
    }

    /** Signed out, the follow tab's header shows the recommended circles (discussion_list_discussion_url) above the posts of the circles this device follows, and offers new posts in words. */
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

    /** Following no circle, the follow tab keeps the recommended circles' header and shows its retry there, both reading by day and at night; once a circle is followed, the retry lists its posts. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFollowTabWithNoPostsOffersARetry() throws Exception {
        AppServer.start();
        DiscussionPostRepository circles = new DiscussionPostRepository(RuntimeEnvironment.getApplication());
        assertEquals(1, circles.subscribeGroup("d1", false).getStatusCode());
        BoxViewActivity[] box = new BoxViewActivity[1];
        TopicSubscribeFragment follow = openFollowTab(box);
        View retry = retry(follow);
        assertNotNull(retry);
        // The header's tip and its retry read on the page by day and at night (night mask included).
        double[] read = {BoxTests.contrast((TextView) retry), BoxTests.contrast((TextView) TopicPostListTest.find(follow.getView(), "推荐的圈子")), 0, 0};
        ThemeManager.toggleBlackTheme(box[0]);
        try {
            TopicSubscribeFragment night = openFollowTab(new BoxViewActivity[1]);
            read[2] = BoxTests.contrast((TextView) retry(night));
            read[3] = BoxTests.contrast((TextView) TopicPostListTest.find(night.getView(), "推荐的圈子"));
        } finally {
            ThemeManager.toggleBlackTheme(box[0]);
        }
        assertTrue(Arrays.toString(read), Arrays.stream(read).allMatch(c -> c >= 3));
        assertEquals(1, circles.subscribeGroup("d1", true).getStatusCode());
        retry.performClick();
        assertNotNull(TopicPostListTest.waitFor(box[0], "今天晨跑十公里"));
    }

    /** The follow tab's retry, once its load has failed. */
    private static View retry(TopicSubscribeFragment follow) throws InterruptedException {
        View retry = null;
        for (long end = System.currentTimeMillis() + 30000; retry == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            retry = follow.getView() == null ? null : TopicPostListTest.find(follow.getView(), "加载失败，点击重试");
        }
        return retry;
    }
}
