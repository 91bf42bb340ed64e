/*
 * Robolectric tests for elder-mode news screens, each building its own host activity and sharing
 * no state between tests except theme toggles, which are always undone in a finally block. Channel
 * loading is checked directly on the loader's blocking result. The hot-daily page, the favourites
 * edit page and the share menu are checked by driving real views and idling the main looper after
 * each click. Lookups and polling reuse static helpers from other test classes: waitFor for
 * polling conditions, find for locating text in a view tree, and contrast for reading drawn
 * pixels. Network-backed tests start AppServer first.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.share.EldersShareMenuFragment;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.favorite.ReadHistoryTest;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * The elder news list loads a channel's articles from its api_url into list items, under
 * its 热点 title on the elder home.
 * In the elder favourites page, an article checked in edit mode and deleted leaves the list.
 * Without WeChat the elder share menu offers the link alone; tapped, it is copied and the menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderNewsListTest {

    @Test
    public void channelArticlesBecomeListItems() {
        // Started before the loader is built, as in each test here that loads a channel from its
        // api_url.
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        // The loader is given the "elder" name, a read-state recorder at index 0, the channel and
        // the HOT_DAILY type.
        ChannelNewsLoader loader = new ChannelNewsLoader("elder", ReadStateRecoder.getInstance(0), channel,
                ElderNewsChannelType.HOT_DAILY);

        // blockingGet holds the test thread until the load's single result arrives, so no looper
        // idling is needed before reading the page bundle.
        Bundle page = loader.loadNewData(true).blockingGet();
        // Each item is a Bundle that keeps its article under "p_article_obj_key".
        ArrayList<Bundle> items = page.getParcelableArrayList("pal_article_item_list_key");
        // The channel's first page: ten of its twelve articles.
        assertEquals(10, items.size());
        ArticleModel first = items.get(0).getParcelable("p_article_obj_key");
        // app_ids is a comma-separated list, and its first entry must equal the channel pk; for
        // example, "1001,1002" splits to "1001".
        assertEquals("1001", first.getApp_ids().split(",")[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hotDailyPageIsTitled() throws Exception {
        AppServer.start();
        // setup drives the bare FragmentActivity to resumed, so the fragment added below is
        // created and laid out at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("400000");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        EldersNewsFragment page = EldersNewsFragment.newInstance(ElderNewsChannelType.HOT_DAILY, channel);
        // commitNow attaches the fragment synchronously, so getView is not null in the assertion
        // that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(host.getString(R.string.subtab_hotdaily_title),
                ((TextView) page.getView().findViewById(R.id.news_toolbar_title)).getText().toString());
        // Its search bar's 搜索 reads.
        waitFor(() -> TopicPostListTest.find(page.getView().findViewById(R.id.content_list), "搜索") != null);
        assertTrue(BoxTests.contrast((TextView) TopicPostListTest.find(page.getView().findViewById(R.id.content_list), "搜索")) >= 3);
        // A row shows its author's name whole on one line, its date beside it.
        waitFor(() -> host.findViewById(R.id.news_item_author_name_tv) != null);
        // Idling lets pending layout passes finish before line counts, widths and positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView author = host.findViewById(R.id.news_item_author_name_tv);
        View date = ((View) author.getParent()).findViewById(R.id.news_item_publish_time_tv);
        assertEquals(1, author.getLineCount());
        // The width must equal the measured text width, truncated to int, so the name view wraps
        // its text exactly, with no ellipsis and no spare room.
        assertEquals((int) author.getPaint().measureText(author.getText().toString()), author.getWidth());
        assertEquals(author.getTop(), date.getTop());
        assertTrue(date.getLeft() > author.getRight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkedFavouriteDeleted() throws Exception {
        // Two favourites are collected, so both titles are expected and one can be deleted while
        // the other stays.
        Activity host = ReadHistoryTest.collectAsLin("a003", "a005");

        Intent favourites = EldersNewsEditActivity.createIntent(host, ElderNewsChannelType.FAV, PromotionService.createFavorChannel(host));
        EldersNewsEditActivity activity = Robolectric.buildActivity(EldersNewsEditActivity.class, favourites).setup().get();
        assertNotNull(TopicPostListTest.waitFor(activity, "一季度社会消费品零售总额"));
        View article = TopicPostListTest.waitFor(activity, "城市自动驾驶公交");
        // The search bar's 搜索 reads by day, and at night under the night mask.
        assertTrue(BoxTests.contrast((TextView) TopicPostListTest.find(activity.findViewById(R.id.containView), "搜索")) >= 3);
        // A new activity is built after toggling, because the one already shown keeps its day
        // colours; finally toggles back so later steps and tests run by day.
        ThemeManager.toggleBlackTheme(activity);
        try {
            EldersNewsEditActivity night = Robolectric.buildActivity(EldersNewsEditActivity.class, favourites).setup().get();
            TopicPostListTest.waitFor(night, "城市自动驾驶公交");
            assertTrue(BoxTests.contrast((TextView) TopicPostListTest.find(night.findViewById(R.id.containView), "搜索")) >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        // The edit button switches the list into selection mode; idling applies the rebind before
        // the row is tapped.
        activity.findViewById(R.id.toolbar_edit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Climbs from the title text to the nearest ancestor with a click listener, which is the
        // row that toggles its checked state in edit mode.
        while (!article.hasOnClickListeners()) {
            article = (View) article.getParent();
        }
        article.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete only asks for confirmation, and the removal happens when the YesNoDialog's yes
        // button is pressed.
        activity.findViewById(R.id.text_delete_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((YesNoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG))
                .getView().findViewById(R.id.dialog_yes_button).performClick();
        // Polls until the deleted title leaves the window, then checks that the unchecked
        // favourite is still listed.
        waitFor(() -> TopicPostListTest.find(activity.getWindow().getDecorView(), "城市自动驾驶公交") == null);
        assertNull(TopicPostListTest.find(activity.getWindow().getDecorView(), "城市自动驾驶公交"));
        assertNotNull(TopicPostListTest.find(activity.getWindow().getDecorView(), "一季度社会消费品零售总额"));
    }

    /** The favourites page's search bar sends the typed keyword to the favourite search page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteSearchOpensTheKeywordsResults() throws Exception {
        Activity host = ReadHistoryTest.collectAsLin("a005");
        EldersNewsEditActivity activity = Robolectric.buildActivity(EldersNewsEditActivity.class,
                EldersNewsEditActivity.createIntent(host, ElderNewsChannelType.FAV, PromotionService.createFavorChannel(host))).setup().get();
        TopicPostListTest.waitFor(activity, "一季度社会消费品零售总额");
        // Tapping 搜索 brings up the search field; idling lets it attach before it is looked up.
        PostDetailTest.click(TopicPostListTest.find(activity.findViewById(R.id.containView), "搜索"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView field = activity.findViewById(R.id.search_bar_text);
        field.setText("自驾");
        // IME_ACTION_SEARCH acts as the keyboard's search key, which submits the typed keyword.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView page = activity.findViewById(R.id.search_web_view);
        // The WebView loads asynchronously, so the test polls until the shadow records a URL.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        // The keyword is percent-encoded in the URL, so it is decoded as UTF-8 before matching;
        // the raw URL is the failure message.
        assertTrue(url, url.contains("/favorite/") && URLDecoder.decode(url, "UTF-8").contains("keyword=自驾"));
    }

    @Test
    public void linkCopiedAndMenuClosed() {
        Application app = RuntimeEnvironment.getApplication();
        // Agreement is recorded in the launch preferences before any host is built.
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareContent content = new ShareContent();
        content.channel = new ChannelModel();
        content.channel.setPk("1001");
        content.article = new ArticleModel();
        content.article.setPk("a001");
        content.article.setWeburl("http://a.example/p");
        // An empty full-content model is enough here; only the article's weburl is expected on the
        // clipboard.
        content.fullContent = new ArticleFullContentModel();
        EldersShareMenuFragment menu = EldersShareMenuFragment.newInstance(content);
        // Idling after show creates the dialog's views, so menuLayout is filled before its
        // children are counted.
        menu.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one child means the copy-link entry is the only share option offered here.
        assertEquals(1, menu.menuLayout.getChildCount());
        menu.menuLayout.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A null lookup by the "share" tag shows the menu dismissed itself after copying.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("share"));
    }
}
