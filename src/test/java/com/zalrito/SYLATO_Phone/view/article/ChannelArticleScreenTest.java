package com.zalrito.SYLATO_Phone.view.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.StartApp;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.StringListHolder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanMulActivity;
import com.zalrito.SYLATO_Phone.view.photo.list.PhotoBodyItemView;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/**
 * A channel opened from the box shows its articles as magazine pages, page after page; an article
 * tapped there opens the channel article pager on it, which loads its full text into the page. A page's lead
 * picture shows under its white title.
 * A photo channel shows its photo sets and its page number, and comes back on the page it was on; a tapped set opens the
 * channel photo pager, which swipes on.
 * An episode channel lists its episodes. A channel's bottom tabs switch the screen between channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class ChannelArticleScreenTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The host's part: a device creates the manifest's providers once, at start, WorkManager's too. */
    private static void createProviders() {
        try {
            WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notYet) {
            StartApp.createProviders();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChannelShowsItsArticlesAndATappedOneOpensInTheReader() throws Exception {
        AppServer.start();
        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("科技");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        ChannelRouter.openDefault(box, channel);

        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        ViewPager pages = list.findViewById(R.id.list_pro_viewpager);
        waitFor(() -> pages.getChildCount() > 0);
        // The channel's first ten articles fill two pages (six, then four); turned to the last, the
        // magazine loads the channel's next page (info next_url) into a third.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1, true);
        for (long end = System.currentTimeMillis() + 30000; pages.getAdapter().getCount() < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // The frames that draw the page turn (a host draws each one) until it settles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pages.computeScroll();
        }
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A page: its header, then one item an article.
        ViewGroup page = (ViewGroup) pages.getChildAt(0);
        // The lead picture shows whole, darker under its shade, its title in white there.
        ImageView lead = (ImageView) page.getChildAt(1);
        waitFor(() -> lead.getDrawable() instanceof BitmapDrawable);
        Bitmap drawn = Bitmap.createBitmap(lead.getWidth(), lead.getHeight(), Bitmap.Config.ARGB_8888);
        lead.draw(new Canvas(drawn));
        int top = drawn.getPixel(lead.getWidth() - 2, lead.getHeight() / 5);
        int low = drawn.getPixel(lead.getWidth() - 2, lead.getHeight() * 3 / 5);
        assertTrue(Color.red(low) < Color.red(top) && Color.green(low) < Color.green(top) && Color.blue(low) < Color.blue(top));
        boolean white = false;
        for (int x = 0; x < lead.getWidth(); x++) {
            for (int y = lead.getHeight() * 3 / 4; y < lead.getHeight(); y++) {
                white |= (drawn.getPixel(x, y) & 0xE0E0E0) == 0xE0E0E0;
            }
        }
        assertTrue(white);
        page.getChildAt(2).callOnClick();

        Intent reading = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("1001", reading.getStringExtra("channelPk"));
        ArticleContentActivity reader = Robolectric.buildActivity(ArticleContentActivity.class, reading).setup().get();
        ViewPager articles = reader.findViewById(R.id.content_viewpager);
        waitFor(() -> articles.getChildCount() > 0);
        assertEquals(12, articles.getAdapter().getCount());
        assertEquals(1, articles.getCurrentItem());
        // The host loads each page's template; the reader then puts the article's full text in.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < articles.getChildCount(); i++) {
            WebView web = articles.getChildAt(i).findViewById(R.id.article_content_webview_id);
            ShadowWebView shadow = shadowOf(web);
            // The page is the app's own template, which the app ships.
            reader.getAssets().open(shadow.getLastLoadedUrl().replace("file:///android_asset/", "")).close();
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("insertContentTitle"));
            shown.append(shadow.getLastEvaluatedJavascript());
        }
        assertTrue(shown.toString(), shown.toString().contains("国产大模型开放接口，开发者可免费试用"));
    }

    /** With the list's ad page put in after the first page, the list brought back on its first page shows that page, not the ad. */
    @Test
    public void aListBroughtBackBeforeItsAdPageStaysOnItsPage() throws Exception {
        AppServer.start();
        createProviders();
        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("科技");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        ChannelRouter.openDefault(box, channel);

        ActivityController<ArticleListFragmentActivity> list = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(box).getNextStartedActivity()).setup();
        ViewPager pages = list.get().findViewById(R.id.list_pro_viewpager);
        waitFor(() -> pages.getChildCount() > 0);
        pages.setCurrentItem(1, true);
        for (long end = System.currentTimeMillis() + 30000; pages.getAdapter().getCount() < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pages.computeScroll();
        }
        pages.setCurrentItem(0);
        // The list ad's picture is in (the list data posts its pages): it goes in after the page shown.
        EventBus.getDefault().post(new StringListHolder(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pages.getAdapter().getCount());
        // The host's part: the list's activity is made anew from its saved state.
        list.recreate();
        ViewPager restored = list.get().findViewById(R.id.list_pro_viewpager);
        waitFor(() -> restored.getChildCount() > 0);
        assertEquals(0, restored.getCurrentItem());
    }

    /** A photo channel lists its photo sets; a tapped one opens the channel photo pager on it. */
    @Test
    public void aPhotoChannelListsItsPhotosAndATappedOneOpensFullScreen() throws Exception {
        AppServer.start();
        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1009");
        channel.setTitle("图片");
        channel.setData_type("photo");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1009");
        ChannelRouter.openDefault(box, channel);

        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        ViewGroup shown = list.findViewById(R.id.mSlidingView);
        waitFor(() -> shown.getChildCount() > 0 && ((ViewGroup) shown.getChildAt(0)).getChildCount() > 0);
        ViewGroup pager = (ViewGroup) shown.getChildAt(0);
        // One page holds the channel's three photo sets under its title.
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        List<View> sets = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof PhotoBodyItemView) {
                sets.add(page.getChildAt(i));
            }
        }
        assertEquals(3, sets.size());
        // The page's number stands in its bar below the sets, in its whole box.
        shadowOf(Looper.getMainLooper()).idle();
        TextView number = (TextView) ((ViewGroup) page.getChildAt(page.getChildCount() - 1)).getChildAt(0);
        assertEquals("1/1", number.getText().toString());
        assertEquals(number.getLayoutParams().height, number.getHeight());
        sets.get(1).performClick();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("a033", opened.getStringExtra("pk"));
        PhotoScanMulActivity photos = Robolectric.buildActivity(PhotoScanMulActivity.class, opened).setup().get();
        ViewPager pictures = photos.findViewById(R.id.photo_scan_pager);
        // Every picture of the channel, from the first of the set tapped (the second set of three).
        assertEquals(9, pictures.getAdapter().getCount());
        assertEquals(3, pictures.getCurrentItem());
        assertEquals("城市天际线", ((TextView) photos.findViewById(R.id.photo_scan_title)).getText().toString());
        // A swipe to the next picture clears the pages left behind.
        pictures.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pictures.getCurrentItem());
    }

    /** A photo channel brought back on its second page of photo sets shows that page. */
    @Test
    public void aPhotoChannelBroughtBackOnItsSecondPageShowsIt() throws Exception {
        AppServer.start();
        createProviders();
        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("9900");
        channel.setTitle("湖畔四季");
        channel.setData_type("photo");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=9900");
        ChannelRouter.openDefault(box, channel);

        ActivityController<ArticleListFragmentActivity> list = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(box).getNextStartedActivity()).setup();
        ViewGroup shown = list.get().findViewById(R.id.mSlidingView);
        waitFor(() -> shown.getChildCount() > 0 && ((ViewGroup) shown.getChildAt(0)).getChildCount() > 0);
        // The reader swipes on to the second page of photo sets.
        ViewPager pager = (ViewPager) shown.getChildAt(0);
        BoxTests.swipe(pager, -pager.getWidth() / 2f, 0);
        BoxTests.frames(pager.getRootView(), 10);
        assertEquals(1, pager.getCurrentItem());
        // The host's part: the list's activity is made anew from its saved state.
        list.recreate();
        ViewGroup again = list.get().findViewById(R.id.mSlidingView);
        waitFor(() -> again.getChildCount() > 0 && ((ViewGroup) again.getChildAt(0)).getChildCount() > 0);
        assertEquals(1, ((ViewPager) again.getChildAt(0)).getCurrentItem());
    }

    /** An episode channel lists its articles as episodes, each row with its title. */
    @Test
    public void anEpisodeChannelListsItsEpisodes() throws Exception {
        AppServer.start();
        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1011");
        channel.setTitle("剧集");
        channel.setData_type("episode");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1011");
        ChannelRouter.openDefault(box, channel);

        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        // The newest episode leads.
        assertNotNull(TopicPostListTest.waitFor(list, "《山河》第二集：峡谷"));
        // The channel is not in the box; the add button stands in a bar at the foot of the screen.
        View add = list.findViewById(R.id.add_block_button);
        int[] at = new int[2];
        add.getLocationInWindow(at);
        assertTrue(add.isShown() && add.getHeight() > 0 && at[1] > add.getRootView().getHeight() / 2);
    }

    /** A channel with bottom tabs shows them; a tapped tab switches the screen to its channel's articles. */
    @Test
    public void aBottomTabSwitchesToItsChannel() throws Exception {
        AppServer.start();
        Activity box = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1006");
        channel.setTitle("旅行");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1006");
        ChannelRouter.openDefault(box, channel);

        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        View tab = TopicPostListTest.waitFor(list, "体育");
        assertNotNull(tab);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        waitFor(() -> "1003".equals(list.getChannel().getPk()));
        ViewPager pages = list.findViewById(R.id.list_pro_viewpager);
        waitFor(() -> pages.getChildCount() > 0);
        // An article tapped now is one of the tab's channel.
        ((ViewGroup) pages.getChildAt(0)).getChildAt(2).callOnClick();
        Intent reading = shadowOf(list).getNextStartedActivity();
        assertEquals("1003", reading.getStringExtra("channelPk"));
    }
}
