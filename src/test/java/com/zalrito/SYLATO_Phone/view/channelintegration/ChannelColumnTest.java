package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.articleTitles;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel whose articles come with top tabs opens as a column page: its tab
 * strip holds the server's tabs; a block tab lists that channel's articles page after page, a discussion tab its
 * circle's posts, a web tab loads its page; its rows read at night too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelColumnTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theColumnsTabsShowTheirChannelCircleAndPage() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1012");
        channel.setTitle("城市");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1012");
        ChannelRouter.openDefault(host, channel);
        ArticleListFragmentActivity page = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        List<String> titles = articleTitles(page);
        assertTrue(titles.toString(), titles.contains("国产大模型开放接口，开发者可免费试用"));
        // At night (mask included) a row's title and author read on the list's ground.
        ThemeManager.toggleBlackTheme(page);
        try {
            BoxTests.frames(page.getWindow().getDecorView(), 20);
            for (String words : new String[]{"国产大模型开放接口", "科技前线"}) {
                assertTrue(words, BoxTests.contrast((TextView) find(page.findViewById(R.id.content_lv), words)) >= 3);
            }
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
        // The page offers its channel by the top bar's add icon; the channel screen's add bar, which it never sets up, stays hidden.
        assertFalse(page.findViewById(R.id.add_block_button).isShown());
        // The block tab's list, scrolled to its end, loads its channel's next page (info next_url).
        ListView list = page.findViewById(R.id.content_lv);
        for (long end = System.currentTimeMillis() + 30000; !articleTitles(page).contains("新型固态电池能量密度再提升")
                && System.currentTimeMillis() < end; settle()) {
            list.setSelection(list.getCount() - 1);
        }
        assertTrue(articleTitles(page).contains("新型固态电池能量密度再提升"));
        TabLayout tabs = page.findViewById(R.id.channel_integration_page_sliding_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("要闻", tabs.getTabAt(0).getText().toString());
        assertEquals("跑步圈", tabs.getTabAt(1).getText().toString());
        assertEquals("活动", tabs.getTabAt(2).getText().toString());

        tabs.getTabAt(1).select();
        assertNotNull(waitFor(page, "今天晨跑十公里"));

        tabs.getTabAt(2).select();
        settle();
        Uri loaded = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("example.org", loaded.getHost());
        assertEquals("/city.html", loaded.getPath());
    }
}
