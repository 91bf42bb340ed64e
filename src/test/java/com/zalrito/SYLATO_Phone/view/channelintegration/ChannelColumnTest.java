package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 35, 40 and 41: a channel whose articles come with top tabs opens as a column page: its tab
 * strip holds the server's tabs; a block tab lists that channel's articles, a discussion tab its
 * circle's posts, a web tab loads its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelColumnTest {

    @Test
    public void theColumnsTabsShowTheirChannelCircleAndPage() throws Exception {
        ArticleListFragmentActivity page = open();
        TabLayout tabs = page.findViewById(R.id.channel_integration_page_sliding_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("要闻", tabs.getTabAt(0).getText().toString());
        assertEquals("跑步圈", tabs.getTabAt(1).getText().toString());
        assertEquals("活动", tabs.getTabAt(2).getText().toString());

        ListView articles = page.findViewById(R.id.content_lv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < articles.getAdapter().getCount(); i++) {
            if (articles.getAdapter().getItem(i) instanceof ArticleModel) {
                titles.add(((ArticleModel) articles.getAdapter().getItem(i)).getTitle());
            }
        }
        assertTrue(titles.toString(), titles.contains("国产大模型开放接口，开发者可免费试用"));

        tabs.getTabAt(1).select();
        assertNotNull(waitFor(page, "今天晨跑十公里"));

        tabs.getTabAt(2).select();
        settle();
        Uri loaded = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("example.org", loaded.getHost());
        assertEquals("/city.html", loaded.getPath());
    }

    private static ArticleListFragmentActivity open() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1011");
        channel.setTitle("城市");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1011");
        ChannelRouter.openDefault(host, channel);
        ArticleListFragmentActivity page = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView articles = null;
        for (long end = System.currentTimeMillis() + 10000; (articles == null || articles.getAdapter().getCount() < 2)
                && System.currentTimeMillis() < end; settle()) {
            articles = page.findViewById(R.id.content_lv);
        }
        return page;
    }
}
