package com.zalrito.SYLATO_Phone.view.channellist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordView;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannellistSonActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.SearchWebBrowserActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The box's search bar opens the channel library page on its search panel with the
 * server's hot words; tapping one loads the search results for it and keeps it in the search history, under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLibrarySearchTest {

    @Test
    public void aHotWordIsSearchedAndRemembered() throws Exception {
        AppServer.start();
        ChannelListActivity page = open();
        View hotWords = page.findViewById(R.id.search_hot_words);
        HotWordView word = (HotWordView) find(hotWords, "人工智能");
        assertNotNull(word);
        assertTrue(word.isShown());

        word.performClick();
        settle();
        assertTrue(page.findViewById(R.id.search_result_fragment).isShown());
        Uri results = Uri.parse(shadowOf((WebView) page.findViewById(R.id.search_web_view)).getLastLoadedUrl());
        assertEquals("search.zalrito.com", results.getHost());
        assertEquals("人工智能", results.getQueryParameter("keyword"));

        ChannelListActivity again = open();
        assertTrue(find(again.findViewById(R.id.search_history_words), "人工智能").isShown());
        assertTrue(find(again.findViewById(R.id.search_history_title_view), "搜索历史").isShown());
    }

    /**
     * A result page's link to a web page opens it in the search browser, whose page adds a
     * channel to the box by its block command.
     */
    @Test
    public void aResultLinkOpensTheSearchBrowserWhosePageAddsAChannel() throws Exception {
        AppServer.start();
        ChannelListActivity page = open();
        find(page.findViewById(R.id.search_hot_words), "人工智能").performClick();
        settle();
        WebView results = page.findViewById(R.id.search_web_view);
        String open = "{\"open_type\":\"web\",\"web_url\":\"https://example.org/more.html\"}";
        shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results,
                "zkopenthirdapp://cmd?open_type=web&androidphone_cmd_arg=" + URLEncoder.encode(open, "UTF-8") + "&x=1");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").startsWith("https://example.org/more.html"));

        SearchWebBrowserActivity web = Robolectric.buildActivity(SearchWebBrowserActivity.class, browser).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertFalse(BlockManager.getInstance().isBlocked("1006"));
        String block = "{\"pk\":\"1006\",\"title\":\"旅行\"}";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "zkopenthirdapp://cmd?add_block&block_info=" + URLEncoder.encode(block, "UTF-8")));
        assertTrue(BlockManager.getInstance().isBlocked("1006"));
    }

    /**
     * The box's add entry opens the library on its tabs, the content library listing
     * the channels by category; a channel of a category is added to the box from its button.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLibraryOpensOnItsTabsAndAChannelIsAdded() throws Exception {
        AppServer.start();
        ChannelListActivity page = openOnTabs();
        assertTrue(find(page.findViewById(R.id.channellist_page_indicator), "内容库").isShown());
        // The search bar heads the page, its scan entry beside the input; the tabs stand over their pages.
        View bar = page.findViewById(R.id.channellist_top_bar);
        assertEquals(0, bar.getTop());
        assertTrue(page.findViewById(R.id.scan_button).getLeft() >= page.findViewById(R.id.search_input_area).getRight());
        assertTrue(page.findViewById(R.id.channellist_page_indicator).getTop() < page.findViewById(R.id.channellist_content).getTop());
        clickable(waitFor(page, "资讯")).performClick();
        Activity channels = Robolectric.buildActivity(ChannellistSonActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView add = clickable(waitFor(channels, "财经")).findViewById(R.id.channel_subscribe);
        // The category's page draws its ground below its channels.
        LoginHubTest.groundDrawn(channels);
        assertEquals("订阅", add.getText().toString());
        add.performClick();
        assertTrue(BlockManager.getInstance().isBlocked("1002"));
        assertEquals("已订阅", add.getText().toString());
    }

    /** A category's page, its search opened before any result, turns whole to the night theme. */
    @Test
    public void aCategorysOpenSearchTurnsToTheNightTheme() throws Exception {
        AppServer.start();
        ChannelListActivity page = openOnTabs();
        clickable(waitFor(page, "资讯")).performClick();
        Activity channels = Robolectric.buildActivity(ChannellistSonActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        BoxTests.tap(channels.findViewById(R.id.search_image));
        ThemeManager.toggleBlackTheme(channels);
        try {
            settle();
            assertEquals(channels.getResources().getColor(R.color.sylato_main_background_night),
                    ((ColorDrawable) channels.findViewById(R.id.channellist_son_list_container).getBackground()).getColor());
        } finally {
            ThemeManager.toggleBlackTheme(channels);
        }
    }

    /** The find tab, chosen on the library page, lists the channels the server picks, each icon on its round ground. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFindTabListsTheChannelsWorthFinding() throws Exception {
        AppServer.start();
        ChannelListActivity page = openOnTabs();
        clickable(find(page.findViewById(R.id.channellist_page_indicator), "发现")).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.channellist_content)).getCurrentItem());
        for (long end = System.currentTimeMillis() + 30000; find(page.findViewById(R.id.channel_find_list), "财经") == null
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertNotNull(find(page.findViewById(R.id.channel_find_list), "财经"));
        // The ring stands whole round the icon's box: it touches the box's four sides.
        View round = page.findViewById(R.id.channel_find_list).findViewById(R.id.channellist_round_bg);
        int w = round.getWidth(), h = round.getHeight();
        Bitmap ring = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        round.draw(new Canvas(ring));
        for (int[] at : new int[][]{{w / 2, 1}, {w / 2, h - 2}, {1, h / 2}, {w - 2, h / 2}}) {
            assertTrue(Color.alpha(ring.getPixel(at[0], at[1])) > 0);
        }
    }

    private static ChannelListActivity openOnTabs() {
        return Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.startWithIndex(RuntimeEnvironment.getApplication(), 0)).setup().get();
    }

    private static ChannelListActivity open() throws Exception {
        ChannelListActivity page = Robolectric.buildActivity(ChannelListActivity.class,
                ChannelListActivity.startWithSearch(RuntimeEnvironment.getApplication(), null, "")).setup().get();
        // The hot words come with a load of their own: the word may show in the search history before them.
        for (long end = System.currentTimeMillis() + 30000; find(page.findViewById(R.id.search_hot_words), "人工智能") == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }
}
