package com.zalrito.SYLATO_Phone.view.components.gdt;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.tap;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.StartApp;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TemplateFrameLayout;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;
import com.zalrito.server.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

/**
 * A GDT ad put into an article list takes the ad card (type 11); the list's articles,
 * with or without special info, keep their article cards. From the app's start, the partner slots
 * the ad server gives the lists are filled by the ad networks: the hot list shows the Klevin ad of
 * its slot, and the GDT ad of a GDT slot, a channel's magazine pages the GDT ad of theirs, and a tap
 * on each is counted.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedNativeAdsTest {

    private static ArticleModel article(String json) throws Exception {
        ArticleModel article = new ArticleModel();
        article.fillWithJSONObject(new JSONObject(json));
        return article;
    }

    @Test
    public void gdtItemsTakeTheAdCardArticlesTheirOwn() throws Exception {
        assertEquals(0, ArticleDspUtils.getArticleType(article("{\"pk\":\"a1\",\"title\":\"T\"}")));
        assertEquals(0, ArticleDspUtils.getArticleType(article("{\"pk\":\"a2\",\"special_info\":{\"open_type\":\"web\"}}")));

        QQGdtAdModel ad = new QQGdtAdModel();
        ad.setPositionId("slot-1");
        assertEquals(11, ArticleDspUtils.getArticleType(GdtAdManager.toArticleModel(ad)));
        assertEquals(11, ArticleDspUtils.getArticleType(AdDispatchUtils.toArticleModel(ad)));
    }

    /** A next page's ads join a first page that brought no ad list. */
    @Test
    public void aNextPagesAdsJoinAFirstPageWithoutAds() throws Exception {
        AppDSPArticleResult first = new AppDSPArticleResult();
        first.setNormalState();
        AppDSPArticleResult next = new AppDSPArticleResult();
        next.setNormalState();
        next.setAdList(new ArrayList<>(java.util.Collections.singletonList(article("{\"pk\":\"ad1\"}"))));
        next.setAdPositions(java.util.Collections.singletonList(12));
        assertEquals("ad1", ArticleDspUtils.mergeDspResults(first, next).getDspModel(12).getPk());
    }

    @Test
    public void theFeedsShowTheirPartnerAdsAndCountTheirTaps() throws Exception {
        AppServer server = AppServer.start();
        BoxViewActivity box = startApp();
        ViewPager tabs = box.findViewById(R.id.channel_integration_view_pager);
        tap(find(box.findViewById(R.id.news_sliding_tab), "热点"));
        turn(tabs, 0);

        // The hot list's slot (partner_ad, adnetyky) at its third row below the focus card, once
        // the list is in; then the ad server gives the hot list a GDT slot (partner_ad, adnetqq,
        // self-rendered): the batch a tap on 热点 brings shows its ad's words at its third row, and a
        // tap on each ad is counted.
        ListView hot = box.findViewById(R.id.prohotdaily_content_lv);
        SwipeRefreshLayout pull = box.findViewById(R.id.prohotdaily_swipe_container);
        for (long end = System.currentTimeMillis() + 30000; rowOf(hot, "yky400000") < 0 && System.currentTimeMillis() < end; ) {
            settle();
        }
        String slots = server.partnerAds("400000", "{\"partner_ad\":{\"type\":\"adnetqq\",\"adnetqq\":{\"pk\":\"gdt400000\","
                + "\"position_id\":\"400002\",\"render_type\":\"2\",\"ad_style\":\"1\",\"ad_position\":\"3\","
                + "\"click_stat_url\":\"http://stat.zalrito.com/ad_stat.php?item_pk=gdt400000&event=click\"}}}");
        tap(find(box.findViewById(R.id.news_sliding_tab), "热点"));
        tap(scrolledTo(hot, pull, "gdt400000", "广点通广告位400002的推广"));
        assertTrue(counted(server, "click", "gdt400000"));
        server.partnerAds("400000", slots);
        tap(scrolledTo(hot, pull, "yky400000", "游可赢广告位400001的推广"));
        assertTrue(counted(server, "click", "yky400000"));

        // 订阅 → 科技: the channel's magazine; its slot (text_partner_ad, adnetqq) takes a text item of
        // its first page once the ad is there, which a reader sees coming back from the last page.
        tap(find(box.findViewById(R.id.news_sliding_tab), "订阅"));
        turn(tabs, 1);
        View cell = null;
        for (long end = System.currentTimeMillis() + 30000; cell == null && System.currentTimeMillis() < end; ) {
            settle();
            cell = find(box.findViewById(R.id.box_fragment_grid_view), "科技");
        }
        while (!(cell instanceof BoxCellView)) {
            cell = (View) cell.getParent();
        }
        tap(cell);
        Intent opened = shadowOf(box).getNextStartedActivity();
        for (long end = System.currentTimeMillis() + 30000; opened == null && System.currentTimeMillis() < end; ) {
            settle();
            opened = shadowOf(box).getNextStartedActivity();
        }
        assertEquals(ArticleListFragmentActivity.class.getName(), opened.getComponent().getClassName());
        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class, opened).setup().get();
        counted(server, "response", "gdt1001");
        // The magazine's pages come once the channel's list is in.
        ViewPager pages = null;
        for (long end = System.currentTimeMillis() + 30000; pages == null && System.currentTimeMillis() < end; ) {
            settle();
            pages = list.findViewById(R.id.list_pro_viewpager);
        }
        // Turned to its second page, the magazine loads the channel's next page into a third.
        pages.setCurrentItem(1, true);
        for (long end = System.currentTimeMillis() + 30000; pages.getAdapter().getCount() < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pages.computeScroll();
        }
        turn(pages, 2);
        turn(pages, 0);
        View gdt = null;
        ViewGroup items = page(pages, 0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (drawn(items.getChildAt(i)).startsWith("广点通广告位1001001的推广|广点通广告")) {
                gdt = items.getChildAt(i);
            }
        }
        assertNotNull(drawn(items), gdt);
        assertTrue(gdt.getHeight() > 0 && onScreen(gdt, gdt.getRootView()));
        tap(gdt);
        assertTrue(counted(server, "click", "gdt1001"));
    }

    /** Whether the stat host has the item's event, waited for: the app reports it on a background thread. */
    private static boolean counted(AppServer server, String event, String pk) throws InterruptedException {
        String kept = "\"event\":\"" + event + "\",\"item_pk\":\"" + pk + "\"";
        for (long end = System.currentTimeMillis() + 30000; !server.stats().contains(kept) && System.currentTimeMillis() < end; ) {
            settle();
        }
        return server.stats().contains(kept);
    }

    /** The launcher, its first-run agreement agreed to and the phone-state permission granted, then the main screen it opens. */
    private static BoxViewActivity startApp() throws Exception {
        StartApp.createProviders();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        settle();
        logo.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.private_info_agree_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        for (int i = 0; i < 300 && !logo.isFinishing(); i++) {
            settle();
        }
        Intent next = shadowOf(logo).getNextStartedActivity();
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, next).setup().get();
        settle();
        return box;
    }

    /** Turns the pager to the page, with the frames that draw the turn (a host draws each one). */
    private static void turn(ViewPager pager, int item) throws InterruptedException {
        pager.setCurrentItem(item, true);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        settle();
    }

    /** The items of the magazine page shown at the item. */
    private static ViewGroup page(ViewPager pages, int item) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == item * pages.getWidth()) {
                while (!(page instanceof TemplateFrameLayout)) {
                    page = ((ViewGroup) page).getChildAt(0);
                }
                return (ViewGroup) page;
            }
        }
        return null;
    }

    /** The words the view draws (the magazine's items draw their own), each followed by '|'. */
    private static String drawn(View view) {
        StringBuilder words = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                words.append(text).append('|');
            }
        });
        return words.toString();
    }

    /** The ad's words in the list, scrolled whole into the list once the list is in with the ad's row. */
    private static View scrolledTo(ListView list, SwipeRefreshLayout pull, String pk, String words) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; (pull.isRefreshing() || rowOf(list, pk) < 0) && System.currentTimeMillis() < end; ) {
            settle();
        }
        View ad = find(list, words);
        for (long end = System.currentTimeMillis() + 30000; (ad == null || !onScreen(ad, list)) && System.currentTimeMillis() < end; ) {
            // A row in the list shows its ad's words once the ad network's answer is in.
            if (ad != null || list.getLastVisiblePosition() <= rowOf(list, pk)) {
                list.smoothScrollBy(60, 0);
            }
            settle();
            ad = find(list, words);
        }
        assertNotNull(ad);
        assertTrue(ad.getHeight() > 0 && onScreen(ad, list));
        return ad;
    }

    private static int rowOf(ListView list, String pk) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ArticleModel && pk.equals(((ArticleModel) list.getItemAtPosition(i)).getPk())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the view stands whole inside the area: the window, or a list, which the main screen's bottom tabs cover below. */
    private static boolean onScreen(View view, View area) {
        int[] at = new int[2];
        int[] in = new int[2];
        view.getLocationInWindow(at);
        area.getLocationInWindow(in);
        return at[0] >= in[0] && at[1] >= in[1] && at[0] + view.getWidth() <= in[0] + area.getWidth()
                && at[1] + view.getHeight() <= in[1] + area.getHeight();
    }
}
