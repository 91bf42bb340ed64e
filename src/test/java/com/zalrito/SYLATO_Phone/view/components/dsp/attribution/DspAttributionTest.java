package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.contrast;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.frames;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.swipe;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.tap;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.StartApp;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleReadersTest;
import com.zalrito.SYLATO_Phone.view.boxview.AppStyleTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * The app's own (DSP) ads show in a channel's feed and under an article, with their titles and
 * pictures, and a tap sends their click stat and opens them (a download ad asks first); a DSP app
 * downloaded through the app is attributed when the system reports its install: the install broadcast
 * queues DspInstallStatisticWorker, which records the install time once. The feed's cards of the
 * styles 1, 3_b and 1_f show their titles whole beside, above or on their pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleReadersTest.AnsweringWebView.class)
public class DspAttributionTest {

    private static void broadcastInstall(Application app, String pkg) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A picture that shows: loaded and in the window. */
    private static boolean shown(View picture) {
        return ((ImageView) picture).getDrawable() != null && picture.getGlobalVisibleRect(new Rect());
    }

    /** The view's left and top in its window and its right and bottom. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The text in the feed, which a finger moves up until the text shows whole in it. */
    private static View scrolledTo(View feed, String text) throws InterruptedException {
        View found = find(feed, text);
        for (int i = 0; i < 8 && (found == null || !bounds(feed).contains(bounds(found)) || found.getWidth() == 0); i++) {
            swipe(feed, 0, -feed.getHeight() / 3f);
            found = find(feed, text);
        }
        return found;
    }

    /** The card around a view: its nearest parent holding the view of that id. */
    private static ViewGroup card(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    /** The stat host kept a click of the ad, with the finger's place filled in. */
    private static boolean clickKept(String pk) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppServer.start().stats().matches(".*\\{[^}]*\"down_x\":\"[0-9]+\",[^}]*\"event\":\"click\",\"item_pk\":\"" + pk + "\".*")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The article under a tap in the feed, read in the channel's pager: its text laid out, its comments and
     * the ads under it (its full content's ad_url), the last one shown.
     */
    private static Activity read(BoxViewActivity box, View article) throws Exception {
        tap(article);
        Intent reading = shadowOf(box).getNextStartedActivity();
        Activity reader = Robolectric.buildActivity(ChannelIntegrationArticleContentActivity.class, reading).setup().get();
        ViewPager pages = reader.findViewById(R.id.content_viewpager);
        frames(reader.getWindow().getDecorView(), 10);
        WebView web = pages.findViewById(pages.getCurrentItem()).findViewById(R.id.article_content_webview_id);
        ShadowWebView page = shadowOf(web);
        // The host loads the page's template and runs the reader's scripts, which put the article in; its
        // browser lays the text out, as wide as the page and as tall as the text (Robolectric's web view
        // stays 0 x 0), and the reader then shows the article, its comments and the ads under it.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        Method laidOut = View.class.getDeclaredMethod("onSizeChanged", int.class, int.class, int.class, int.class);
        laidOut.setAccessible(true);
        View loading = pages.findViewById(pages.getCurrentItem()).findViewById(R.id.aritcle_content_loadingv);
        for (long end = System.currentTimeMillis() + 30000; loading.isShown() && System.currentTimeMillis() < end; ) {
            laidOut.invoke(web, pages.getWidth(), pages.getHeight() / 2, 0, 0);
            frames(reader.getWindow().getDecorView(), 2);
        }
        return reader;
    }

    /** Back from the reader to the feed, whose rows are bound again on the reader's return. */
    private static void back(BoxViewActivity box, Activity reader) throws InterruptedException {
        reader.onBackPressed();
        shadowOf(box).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        frames(box.getWindow().getDecorView(), 10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dspAdsShowInAFeedAndUnderAnArticleAndOpen() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new AppStyleTask(app).execute();
        for (long end = System.currentTimeMillis() + 30000; AppStyleHelper.getChannel(app).getPk() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, new Intent(app, BoxViewActivity.class)).setup().get();
        View window = box.getWindow().getDecorView();
        // The sports tab lists its articles; a second tap on it, the tab shown, refreshes it, and the refresh
        // loads the ads whose address its channel's info gives.
        tap(waitFor(box, "体育"));
        assertNotNull(waitFor(box, "全民健身步道将覆盖所有街道"));
        tap(waitFor(box, "体育"));
        frames(window, 20);

        // Under the article, read in the channel's pager, its ads, the last one shown.
        Activity reader = read(box, waitFor(box, "羽毛球公开赛决赛今晚打响"));
        View title = waitFor(reader, "羽球教练：在线约课");
        assertNotNull(title);
        for (long end = System.currentTimeMillis() + 30000; !shown(reader.findViewById(R.id.dsp_top_image))
                && System.currentTimeMillis() < end; ) {
            frames(reader.getWindow().getDecorView(), 2);
        }
        assertTrue(shown(reader.findViewById(R.id.dsp_top_image)));
        // Its title reads on the ad's container.
        assertTrue(contrast((TextView) title) >= 4.5);
        // A tap on the app's ad sends its click and asks whether to download the app.
        tap(title);
        assertTrue(clickKept("dsp205"));
        assertNotNull(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "是否下载该应用？"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Back in the feed, the channel's ads stand in their places, each with its title and, under it, its
        // picture.
        back(box, reader);
        View ad = waitFor(box, "跑步机限时特惠，家用静音款");
        View card = ad;
        while (card.findViewById(R.id.item_top_image) == null) {
            card = (View) card.getParent();
        }
        View picture = card.findViewById(R.id.item_top_image);
        for (long end = System.currentTimeMillis() + 30000; !shown(picture) && System.currentTimeMillis() < end; ) {
            frames(window, 2);
        }
        int[] titleAt = new int[2], pictureAt = new int[2];
        ad.getLocationInWindow(titleAt);
        picture.getLocationInWindow(pictureAt);
        assertTrue(shown(picture) && pictureAt[1] >= titleAt[1] + ad.getHeight());
        // A tap sends its click and opens its page.
        tap(ad);
        assertTrue(clickKept("dsp101"));
        assertTrue(shadowOf(box).getNextStartedActivity().getStringExtra("url").startsWith("http://iphone.zalrito.com/sylato/article.html?pk=a012"));

        // The channel's articles of other styles, further down: 3_b its three pictures under its title, side by
        // side,
        View feed = ad;
        while (feed.getId() != R.id.content_lv) {
            feed = (View) feed.getParent();
        }
        View above = scrolledTo(feed, "羽毛球公开赛决赛今晚打响");
        ViewGroup three = card(above, R.id.item_image1);
        Rect first = bounds(three.findViewById(R.id.item_image1)), second = bounds(three.findViewById(R.id.item_image2)),
                third = bounds(three.findViewById(R.id.item_image3));
        assertTrue(above.getWidth() > 0 && first.top >= bounds(above).bottom && first.right <= second.left && second.right <= third.left);
        assertTrue(shown(three.findViewById(R.id.item_image1)) && shown(three.findViewById(R.id.item_image2)) && shown(three.findViewById(R.id.item_image3)));
        // 1 its title left of its small picture,
        View beside = scrolledTo(feed, "青少年足球联赛春季赛收官");
        View small = card(beside, R.id.right_image).findViewById(R.id.right_image);
        assertTrue(beside.getWidth() > 0 && shown(small) && bounds(beside).right <= bounds(small).left);
        // 1_f its title on its big picture, drawn over it.
        View over = scrolledTo(feed, "环湖骑行绿道全线贯通");
        ViewGroup big = card(over, R.id.item_bg_image);
        View cover = big.findViewById(R.id.item_bg_image);
        assertTrue(over.getWidth() > 0 && shown(cover) && bounds(cover).contains(bounds(over)));
        assertTrue(big.indexOfChild(over) > big.indexOfChild(cover));
        // and its letters light on the picture.
        Bitmap drawn = Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888);
        big.draw(new Canvas(drawn));
        assertTrue(ColorUtils.calculateContrast(((TextView) over).getCurrentTextColor(), drawn.getPixel(cover.getLeft() + 4, cover.getTop() + 4)) >= 4.5);

        // Under a046, its ad of style 1 (DspRecommendHolder): with night turned on as the settings' switch
        // does, the title reads on its night ground; it has width left of its picture, all in the window with
        // its tag;
        reader = read(box, scrolledTo(feed, "青少年足球联赛春季赛收官"));
        View recommend = waitFor(reader, "羽毛球拍新品上市");
        ThemeManager.toggleBlackTheme(app);
        frames(reader.getWindow().getDecorView(), 2);
        double night = contrast((TextView) recommend);
        ThemeManager.toggleBlackTheme(app);
        assertTrue(night >= 4.5);
        View right = card(recommend, R.id.dsp_right_image).findViewById(R.id.dsp_right_image);
        for (long end = System.currentTimeMillis() + 30000; !(shown(right) && shown(reader.findViewById(R.id.dsp_ad_icon)))
                && System.currentTimeMillis() < end; ) {
            frames(reader.getWindow().getDecorView(), 2);
        }
        Rect screen = bounds(reader.getWindow().getDecorView());
        assertTrue(recommend.getWidth() > 0 && screen.contains(bounds(recommend)) && bounds(recommend).right <= bounds(right).left);
        assertTrue(shown(right) && screen.contains(bounds(right)) && shown(reader.findViewById(R.id.dsp_ad_icon)));
        back(box, reader);
        // under a047, its ad of style 1_f (DspBigImageHolder): the picture in the window, as wide as the code
        // sizes its height for (the window's width less the list's margins), its tag on its corner.
        reader = read(box, scrolledTo(feed, "环湖骑行绿道全线贯通"));
        View banner = null, tag = null;
        for (long end = System.currentTimeMillis() + 30000; (banner == null || !shown(banner) || !shown(tag))
                && System.currentTimeMillis() < end; frames(reader.getWindow().getDecorView(), 2)) {
            banner = reader.findViewById(R.id.dsp_big_image);
            tag = reader.findViewById(R.id.dsp_ad_icon);
        }
        screen = bounds(reader.getWindow().getDecorView());
        assertTrue(shown(banner) && shown(tag) && screen.contains(bounds(banner)) && bounds(banner).contains(bounds(tag)));
        assertEquals(screen.width() - 2 * app.getResources().getDimensionPixelOffset(R.dimen.list_default_horizontal_margin), banner.getWidth());
    }

    @Test
    public void installOfTheDownloadedAppIsRecordedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: a device creates the manifest's providers at start, WorkManager's too.
        StartApp.createProviders();
        app.registerReceiver(new DspInstallReceiver(), DspInstallReceiver.createIntentFilter());
        DspInstallModel model = new DspInstallModel.Builder().setPkg("com.example.game")
                .setDownloadUrl("http://ggs.zalrito.com/game.apk").build();
        model.setDownloadStartTime(1000);
        model.setDownloadEndTime(2000);
        DspInstallStore.from(app).save(model);

        broadcastInstall(app, "com.example.other");
        assertEquals(0, DspInstallStore.from(app).load().getInstallTime());

        broadcastInstall(app, "com.example.game");
        // The worker records on WorkManager's own thread, which a loaded machine may start late.
        for (long end = System.currentTimeMillis() + 30000; DspInstallStore.from(app).load().getInstallTime() == 0
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        long installed = DspInstallStore.from(app).load().getInstallTime();
        assertTrue(installed > 0);

        broadcastInstall(app, "com.example.game");
        assertEquals(installed, DspInstallStore.from(app).load().getInstallTime());
    }
}
