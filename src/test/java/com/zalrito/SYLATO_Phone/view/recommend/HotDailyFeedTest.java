package com.zalrito.SYLATO_Phone.view.recommend;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.StartApp;
import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppStyleTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.hot.HotDailyIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.mediation.MediationManager;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabFragment;
import com.zalrito.SYLATO_Phone.view.recommend.hotflock.HotDailyFlockItemView;
import com.zalrito.server.AppServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hot-daily feed: the hot list the server gives shows in the main screen's hot tab.
 * The home's car tab and the local tab, lists of the same kind, show their channels' articles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class HotDailyFeedTest {

    /** Shows the list in a screen, as its tab pager does, and gives the titles it lists once loaded. */
    private static List<String> shownTitles(HotDailyProFragment tab, int atLeast) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = activity.findViewById(R.id.prohotdaily_content_lv);
        for (long end = System.currentTimeMillis() + 30000; list.getCount() < atLeast && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // The hot list's focus card has no title of its own.
            if (list.getItemAtPosition(i) instanceof ArticleModel && ((ArticleModel) list.getItemAtPosition(i)).getTitle() != null) {
                titles.add(((ArticleModel) list.getItemAtPosition(i)).getTitle());
            }
        }
        // The first row shows its title.
        assertNotNull(titles.toString(), find(activity.getWindow().getDecorView(), titles.get(0)));
        return titles;
    }

    /** A row's bordered picture once its bitmap is in, or null. */
    private static NewArticleBorderImageView picture(View view) {
        if (view instanceof NewArticleBorderImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable && view.getWidth() > 0) {
            return (NewArticleBorderImageView) view;
        }
        NewArticleBorderImageView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = picture(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The hot list shows the server's articles, a row's picture seen inside its border, and the server's flock row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHotListIsShown() throws Exception {
        AppServer.start();
        HotDailyProFragment hot = HotDailyProFragment.newInstance(0);
        hot.setChannel(HotDailyIntegrationAdapter.createDailyHotChannel());
        hot.setTabCount(1);
        // The daily focus card leads; the server's hot articles follow.
        List<String> titles = shownTitles(hot, 2);
        assertTrue(titles.toString(), titles.contains("新一代折叠屏手机发布，铰链寿命翻倍"));
        NewArticleBorderImageView view = null;
        for (long end = System.currentTimeMillis() + 30000; view == null && System.currentTimeMillis() < end; BoxTests.settle()) {
            view = picture(hot.getView());
        }
        // The server's pictures are of one colour each.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int colour = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
        assertEquals(Integer.toHexString(colour), Integer.toHexString(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2)));
        // The server's flock row: its name, plate, entry button and cards stand apart, the button's entry icon and the plate
        // show by day and at night, and a finger on the button opens the flock.
        HotDailyFlockItemView row = flockRow(hot);
        View button = row.findViewById(R.id.hot_daily_flock_item_action_btn);
        int[] parts = {R.id.hot_daily_flock_item_author, R.id.hot_daily_flock_item_depict, R.id.hot_daily_flock_item_action_btn, R.id.hot_daily_flock_banner_list};
        Rect[] rects = new Rect[parts.length];
        for (int i = 0; i < parts.length; i++) {
            rects[i] = new Rect();
            assertTrue(row.findViewById(parts[i]).getGlobalVisibleRect(rects[i]));
            for (int j = 0; j < i; j++) {
                assertFalse(rects[j] + " " + rects[i], Rect.intersects(rects[j], rects[i]));
            }
        }
        assertTrue(entryContrast(hot) >= 3);
        ThemeManager.toggleBlackTheme(hot.getContext());
        double night = entryContrast(hot);
        ThemeManager.toggleBlackTheme(hot.getContext());
        assertTrue(night >= 3);
        BoxTests.tap(flockRow(hot).findViewById(R.id.hot_daily_flock_item_action_btn));
        Intent flock = shadowOf(hot.getActivity()).getNextStartedActivity();
        assertEquals(FlockActivity.class.getName(), flock.getComponent().getClassName());
        assertEquals("d1", ((ChannelModel) flock.getParcelableExtra("flock_channel_model_key")).getPk());
    }

    /** A channel's big-picture row (1_f), its title on the picture and no author line, keeps the title area under it to its own padding. */
    @Test
    public void aBigPictureRowsTitleAreaKeepsToItsPadding() throws Exception {
        AppServer.start();
        ChannelModel sports = new ChannelModel();
        sports.setPk("1003");
        sports.setTitle("体育");
        sports.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1003");
        HotDailyProFragment tab = HotDailyProFragment.newInstance(0);
        tab.setChannel(sports);
        tab.setTabCount(1);
        assertTrue(shownTitles(tab, 2).contains("环湖骑行绿道全线贯通"));
        ListView list = tab.getView().findViewById(R.id.prohotdaily_content_lv);
        int row = 0;
        for (int i = 0; i < list.getCount(); i++) {
            row = list.getItemAtPosition(i) instanceof ArticleModel && "a047".equals(((ArticleModel) list.getItemAtPosition(i)).getPk()) ? i : row;
        }
        list.setSelection(row);
        BoxTests.settle();
        View title = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.title_relative_rl);
        assertEquals(title.getPaddingTop() + title.getPaddingBottom(), title.getHeight());
    }

    /** The hot list's flock row once the list holds it, brought to the list's top. */
    private static HotDailyFlockItemView flockRow(HotDailyProFragment hot) throws Exception {
        ListView list = hot.getView().findViewById(R.id.prohotdaily_content_lv);
        HotDailyFlockItemView row = null;
        for (long end = System.currentTimeMillis() + 30000; row == null && System.currentTimeMillis() < end; BoxTests.settle()) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof ArticleModel && ((ArticleModel) list.getItemAtPosition(i)).isFlockRecommend()) {
                    list.setSelection(i);
                }
            }
            BoxTests.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                row = list.getChildAt(i) instanceof HotDailyFlockItemView ? (HotDailyFlockItemView) list.getChildAt(i) : row;
            }
        }
        return row;
    }

    /**
     * The lower contrast of the flock row's entry icon to the ground of the button's right-hand circle (the icon at its middle, the
     * ground at its top) and of the row's plate, as the list draws them, the row bound again by the adapter.
     */
    private static double entryContrast(HotDailyProFragment hot) throws Exception {
        hot.adapter.notifyDataSetChanged();
        BoxTests.settle();
        HotDailyFlockItemView row = flockRow(hot);
        View button = row.findViewById(R.id.hot_daily_flock_item_action_btn);
        View window = button.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        button.getLocationInWindow(at);
        int x = at[0] + button.getWidth() - button.getHeight() / 2;
        return Math.min(ColorUtils.calculateContrast(drawn.getPixel(x, at[1] + button.getHeight() / 2), drawn.getPixel(x, at[1] + 3)),
                BoxTests.contrast(row.findViewById(R.id.hot_daily_flock_item_depict)));
    }

    /** The list's rows of the adapter's type (7 hot topic, 8 rolling topic, 11 ad, 13 focus card), by position. */
    private static Map<Integer, Object> rows(HotDailyProFragment hot, int type) {
        Map<Integer, Object> rows = new TreeMap<>();
        for (int i = 0; i < hot.adapter.getCount(); i++) {
            if (hot.adapter.getItemViewType(i) == type) {
                rows.put(i, hot.adapter.getItem(i));
            }
        }
        return rows;
    }

    /**
     * After a refresh, the row where the earlier list goes on carries the tip "上次看到这里，点击刷新" under its card,
     * also once the next page is in; the ads stay on their rows when the focus cards come after the batch.
     */
    @Test
    public void aRefreshMarksWhereTheEarlierListGoesOn() throws Exception {
        AppServer.start();
        HotDailyProFragment hot = HotDailyProFragment.newInstance(0);
        hot.setChannel(HotDailyIntegrationAdapter.createDailyHotChannel());
        hot.setTabCount(1);
        shownTitles(hot, 2);
        // The refresh's focus cards are held back, as on a slow network, until its batch is shown.
        TestScheduler focus = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> focus);
        // A pull while the first load is still on its way starts nothing: the reader pulls again.
        for (long end = System.currentTimeMillis() + 30000; !hot.refresh() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = hot.getView().findViewById(R.id.prohotdaily_content_lv);
        for (long end = System.currentTimeMillis() + 30000; hot.adapter.getHighlightPosition() < 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        RxJavaPlugins.setComputationSchedulerHandler(null);
        Map<Integer, Object> ads = rows(hot, 11);
        focus.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ads, rows(hot, 11));
        // The row above the tip in view asks for the next page.
        int count = list.getCount();
        list.setSelection(hot.adapter.getHighlightPosition());
        for (long end = System.currentTimeMillis() + 30000; list.getCount() == count && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View tip = find(list, "上次看到这里");
        View row = (View) tip.getParent().getParent();
        assertTrue(tip.getTop() + ((View) tip.getParent()).getTop() >= row.findViewById(R.id.hot_daily_list_item_view).getBottom());
    }

    /** The main screen's 热点, gone to by finger, once its list holds its first rows. */
    private static ListView hotList(BoxViewActivity box) throws Exception {
        View tab = null;
        for (long end = System.currentTimeMillis() + 30000; tab == null && System.currentTimeMillis() < end; BoxTests.settle()) {
            tab = find(box.findViewById(R.id.news_sliding_tab), "热点");
        }
        // The main screen may open on 订阅; a tap on 热点 while it is shown would refresh it.
        if (((ViewPager) box.findViewById(R.id.channel_integration_view_pager)).getCurrentItem() != 0) {
            BoxTests.tap(tab);
            BoxTests.frames(box.getWindow().getDecorView(), 20);
        }
        ListView list = box.findViewById(R.id.prohotdaily_content_lv);
        for (long end = System.currentTimeMillis() + 30000; list.getCount() < 2 && System.currentTimeMillis() < end; BoxTests.settle()) {
        }
        return list;
    }

    /** Whether the view shows words or a picture. */
    private static boolean shows(View view) {
        boolean shows = view instanceof TextView && ((TextView) view).length() > 0 || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        for (int i = 0; !shows && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shows = shows(((ViewGroup) view).getChildAt(i));
        }
        return shows && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * From the main screen of a phone that shows two of the Klevin slot's ad rows at once: two pulls of 热点 by finger
     * bring what the list did not hold yet, no article twice, and no blank row; the main screen closed and started again
     * shows the hot articles again, although the list left out all it showed.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void twoPullsBringNoArticleTwice() throws Exception {
        AppServer.start();
        StartApp.createProviders();
        // The start's launch task starts the ad networks.
        MediationManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<BoxViewActivity> screen = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup();
        ListView list = hotList(screen.get());
        HotDailyProFragment hot = FragmentManager.findFragment(list);
        int first = list.getCount();
        for (int pull = 0; pull < 2; pull++) {
            // A pull while a page is on its way starts nothing: the reader waits for the list to stand.
            for (long end = System.currentTimeMillis() + 30000; !hot.allowsTipDisplay() && System.currentTimeMillis() < end; ) {
                BoxTests.frames(list.getRootView(), 1);
            }
            BoxTests.swipe(list, 0, list.getHeight() / 2f);
            // The pull stands the spinner; its settling animation, which Robolectric does not play, calls refresh().
            assertTrue(hot.swipeContainer.isRefreshing() && hot.refresh());
            for (long end = System.currentTimeMillis() + 30000; (hot.swipeContainer.isRefreshing() || !hot.allowsTipDisplay()) && System.currentTimeMillis() < end; ) {
                BoxTests.frames(list.getRootView(), 1);
            }
        }
        assertTrue(list.getCount() > first);
        List<Object> pks = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ArticleModel && ((ArticleModel) list.getItemAtPosition(i)).getTitle() != null) {
                assertFalse(pks.toString(), pks.contains(((ArticleModel) list.getItemAtPosition(i)).getPk()));
                pks.add(((ArticleModel) list.getItemAtPosition(i)).getPk());
            }
        }
        // Each head row stands once, and no ad twice in a row.
        for (int head : new int[]{7, 8, 13}) {
            assertTrue(rows(hot, head).keySet().toString(), rows(hot, head).size() <= 1);
        }
        Map<Integer, Object> ads = rows(hot, 11);
        for (int at : ads.keySet()) {
            assertFalse(ads.keySet().toString(), ads.containsKey(at + 1));
        }
        // Each batch's row of the slot shares its one ad view: scrolled through, every row in view shows something.
        boolean ad = false;
        list.setSelection(0);
        for (long end = System.currentTimeMillis() + 30000; list.canScrollList(1) && System.currentTimeMillis() < end; ) {
            list.scrollListBy(40);
            BoxTests.frames(list.getRootView(), 1);
            ad |= find(list, "游可赢广告位400001的推广") != null;
            for (int i = 0; i < list.getChildCount(); i++) {
                assertTrue(list.getFirstVisiblePosition() + i + " " + ads.keySet(), list.getChildAt(i).getHeight() == 0 || shows(list.getChildAt(i)));
            }
        }
        assertTrue(ad);
        screen.pause().stop().destroy();
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        ListView again = hotList(box);
        View row = null;
        for (long end = System.currentTimeMillis() + 30000; row == null && System.currentTimeMillis() < end; BoxTests.settle()) {
            row = find(again, "五条小众古镇线路推荐");
        }
        assertNotNull(row);
    }

    /** The home's car tab (the app style's tab zk_app_column_car) lists its channel's articles, readable at night too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomesCarTabListsItsChannel() throws Exception {
        AppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The app style, as the start fetches it before the main screen.
        new AppStyleTask(app).execute();
        for (long end = System.currentTimeMillis() + 30000; AppStyleHelper.getChannel(app).getPk() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        TabLayout tabs = box.findViewById(R.id.news_sliding_tab);
        TabLayout.Tab car = null;
        for (long end = System.currentTimeMillis() + 30000; car == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                car = "汽车".equals(String.valueOf(tabs.getTabAt(i).getText())) ? tabs.getTabAt(i) : car;
            }
        }
        car.select();
        CarTabFragment page = null;
        for (long end = System.currentTimeMillis() + 30000; page == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            page = carTab(box.getSupportFragmentManager().getFragments());
        }
        ListView list = page.getView().findViewById(R.id.prohotdaily_content_lv);
        boolean listed = false;
        for (long end = System.currentTimeMillis() + 30000; !listed && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getCount(); i++) {
                listed |= list.getItemAtPosition(i) instanceof ArticleModel
                        && "高速服务区新增超充站".equals(((ArticleModel) list.getItemAtPosition(i)).getTitle());
            }
        }
        assertTrue(listed);
        // At night (mask included) a row's title reads on the list's ground.
        ThemeManager.toggleBlackTheme(box);
        try {
            BoxTests.frames(box.getWindow().getDecorView(), 20);
            assertTrue(BoxTests.contrast((TextView) find(page.getView(), "紧凑型纯电SUV上市")) >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(box);
        }
    }

    private static CarTabFragment carTab(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            CarTabFragment found = fragment instanceof CarTabFragment ? (CarTabFragment) fragment
                    : carTab(fragment.getChildFragmentManager().getFragments());
            if (found != null && found.getView() != null) {
                return found;
            }
        }
        return null;
    }

    /** The local tab (the channel the app style names) lists the news of the reader's city only. */
    @Test
    public void theLocalTabListsTheReadersCity() throws Exception {
        AppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        new AppStyleTask(app).execute();
        for (long end = System.currentTimeMillis() + 30000; AppStyleHelper.getChannel(app).getPk() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The city the reader picked in the weather screen.
        new CityInfoStore(app).saveCity(CityInfoStore.CityType.isGlobal, "北京", "北京", "北京");
        LocalTabFragment local = new LocalTabFragment();
        local.setChannel(AppStyleHelper.getChannel(app));
        List<String> titles = shownTitles(local, 2);
        assertTrue(titles.toString(), titles.contains("北京：地铁新线本周末开通"));
        assertFalse(titles.toString(), titles.contains("上海：滨江步道延伸段开放"));
    }

    /**
     * A finger tap on 热点 from another tab shows its list as it stood; only a tap on 热点 while it is shown refreshes it (FeedNativeAdsTest).
     * A row tapped by day reads in its read colour; after the switch to night the rows, the focus card's author, 热门话题's names and the
     * ad row's title read on the list's ground, the mask included.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapFromAnotherTabKeepsTheHotList() throws Exception {
        AppServer.start();
        MediationManager.getInstance().init(RuntimeEnvironment.getApplication());
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        ListView list = hotList(box);
        HotDailyProFragment hot = FragmentManager.findFragment(list);
        ViewPager pager = box.findViewById(R.id.channel_integration_view_pager);
        boolean[] settled = new boolean[1];
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        int rows = 0;
        for (String tab : new String[]{"订阅", "热点"}) {
            for (long end = System.currentTimeMillis() + 30000; !hot.allowsTipDisplay() && System.currentTimeMillis() < end; ) {
                BoxTests.frames(list.getRootView(), 1);
            }
            rows = list.getCount();
            settled[0] = false;
            BoxTests.tap(find(box.findViewById(R.id.news_sliding_tab), tab));
            for (long end = System.currentTimeMillis() + 30000; !settled[0] && System.currentTimeMillis() < end; ) {
                BoxTests.frames(list.getRootView(), 1);
            }
        }
        // The pager's settling has passed its tab on: a refresh would stand the spinner now.
        for (long end = System.currentTimeMillis() + 30000; (hot.swipeContainer.isRefreshing() || !hot.allowsTipDisplay()) && System.currentTimeMillis() < end; ) {
            BoxTests.frames(list.getRootView(), 1);
        }
        assertTrue(pager.getCurrentItem() == 0 && list.getCount() == rows);
        BoxTests.tap(find(list, "国产大模型开放接口"));
        assertTrue(BoxTests.contrast((TextView) find(list, "国产大模型开放接口")) >= 3);
        ThemeManager.toggleBlackTheme(box);
        try {
            BoxTests.frames(list.getRootView(), 20);
            for (View words : new View[]{find(list, "城市马拉松报名人数创新高"), find(list, "跑步圈"), list.findViewById(R.id.author_title),
                    list.findViewById(R.id.feature_square_item_name), list.findViewById(R.id.native_ad_title_tv)}) {
                assertTrue(BoxTests.contrast((TextView) words) >= 3);
            }
        } finally {
            ThemeManager.toggleBlackTheme(box);
        }
    }
}
