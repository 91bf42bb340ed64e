/*
 * Drives the hot-daily list and its not-interested sheet under Robolectric against a local
 * AppServer, using real touch events, and checks the result on screen or on the EventBus. Tests
 * that wait for loading poll in 50 ms steps, running queued main-thread work each time, and give
 * up after 30 seconds, which leaves the next assert to fail. shownIcon finds a row's visible
 * feedback icon, and tapIcon delivers a tap to it through its enclosing HotTitleLayout.
 * Readability is judged from drawn pixels, either from sampled green levels or from
 * BoxTests.contrast, by day and with the black theme toggled on and then off again.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleItemEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotFeedBackModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.hot.HotDailyIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The not-interested sheet of a hot-daily article, under its title, tells the list to drop that article;
 * 不想看这个频道 takes the article's channel out of the box.
 */
@RunWith(RobolectricTestRunner.class)
public class NotInterestedFeedbackTest {
    /**
     * Filled by onEvent while this test is registered on the default EventBus; only
     * committingDropsTheArticleFromTheList reads it.
     */
    private final List<ArticleItemEvent> events = new ArrayList<>();

    /**
     * This EventBus finds subscriber methods by the name onEvent and the parameter type, so
     * renaming or retyping this method would leave events empty.
     */
    public void onEvent(ArticleItemEvent event) {
        events.add(event);
    }

    /** The hot list's articles carry the server's reasons: a row's not-interested icon opens the sheet with them, readable. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHotArticlesIconOpensTheSheetWithTheServersReasons() throws Exception {
        AppServer.start();
        HotDailyProFragment hot = HotDailyProFragment.newInstance(0);
        hot.setChannel(HotDailyIntegrationAdapter.createDailyHotChannel());
        hot.setTabCount(1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        View icon = null;
        // The list fills only when the looper runs posted work, so each pass idles the looper,
        // searches the list and sleeps 50 ms. After 30 seconds icon stays null and the assert
        // below fails.
        for (long end = System.currentTimeMillis() + 30000; icon == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            icon = shownIcon(activity.findViewById(R.id.prohotdaily_content_lv));
        }
        assertNotNull(icon);
        tapIcon(icon);
        ShadowLooper.idleMainLooper();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("hot_feed_back_menu_tag");
        View reason = TopicPostListTest.find(sheet.getView(), "看过了");
        assertNotNull(reason);
        // The reason reads: its letters far darker than its ground.
        Bitmap drawn = Bitmap.createBitmap(reason.getWidth(), reason.getHeight(), Bitmap.Config.ARGB_8888);
        reason.draw(new Canvas(drawn));
        // Starts at 255, the top of a colour channel, so any darker pixel on the middle row lowers
        // it. Only green is read, as a rough brightness.
        int darkest = 255;
        for (int x = 0; x < reason.getWidth(); x++) {
            darkest = Math.min(darkest, Color.green(drawn.getPixel(x, reason.getHeight() / 2)));
        }
        // The pixel at x 2 stands for the ground; for example, a white ground (255) and text at 60
        // give 195, which is above the required 100.
        assertTrue(Color.green(drawn.getPixel(2, reason.getHeight() / 2)) - darkest > 100);
        // The list's load ends here: its answer, handed to the main thread later, would come in the next test's start.
        for (long end = System.currentTimeMillis() + 30000; !hot.allowsTipDisplay() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** From the main screen: 不想看这个频道 on a hot article of 科技 takes that channel out of the box (订阅); a hot row's icon reads by day and at night. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notThisChannelTakesTheArticlesChannelOutOfTheBox() throws Exception {
        AppServer.start();
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        // The icon of a shown row of the hot list whose article comes from 科技 (1001).
        View icon = null;
        // Each pass reads only the rows now on screen; child i shows the item at
        // getFirstVisiblePosition() + i, because the list keeps views for visible rows alone.
        for (long end = System.currentTimeMillis() + 30000; icon == null && System.currentTimeMillis() < end; BoxTests.settle()) {
            ListView list = box.findViewById(R.id.prohotdaily_content_lv);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                // Rows whose ids don't start with 1001 leave icon as it was, so a match found
                // earlier in the pass survives later non-matching rows.
                icon = item instanceof ArticleModel && String.valueOf(((ArticleModel) item).getApp_ids()).startsWith("1001") ? shownIcon(list.getChildAt(i)) : icon;
            }
            // With no match yet and rows present, the list scrolls a third of its height at
            // duration 0 to bring new rows in for the next pass; an empty list is simply waited
            // on.
            if (icon == null && list != null && list.getCount() > 0) {
                list.smoothScrollBy(list.getHeight() / 3, 0);
            }
        }
        tapIcon(icon);
        BoxTests.settle();
        View sheet = box.getSupportFragmentManager().findFragmentByTag("hot_feed_back_menu_tag").getView();
        BoxTests.tap(TopicPostListTest.find(sheet, "不想看这个频道"));
        // The reason is picked first, then text_commit_tv sends the choice.
        BoxTests.tap(sheet.findViewById(R.id.text_commit_tv));
        // The box, under 订阅, holds 体育 and no longer 科技.
        BoxTests.tap(TopicPostListTest.find(box.findViewById(R.id.news_sliding_tab), "订阅"));
        BoxTests.frames(box.getWindow().getDecorView(), 20);
        assertNotNull(TopicPostListTest.find(box.findViewById(R.id.box_fragment_grid_view), "体育"));
        assertNull(TopicPostListTest.find(box.findViewById(R.id.box_fragment_grid_view), "科技"));
        // Each reading uses a newly built activity, so the current theme applies from creation.
        // The toggle back sits in finally, so a failing night build still returns later tests to
        // the day theme.
        double byDay = onRow(Robolectric.buildActivity(BoxViewActivity.class, new Intent(box, BoxViewActivity.class)).setup().get()), atNight;
        ThemeManager.toggleBlackTheme(box);
        try {
            atNight = onRow(Robolectric.buildActivity(BoxViewActivity.class, new Intent(box, BoxViewActivity.class)).setup().get());
        } finally {
            ThemeManager.toggleBlackTheme(box);
        }
        // Both readings must reach 3, and the message carries the two values if it fails.
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** Under 热点, the contrast of a hot row's icon and the row's ground just below it, as the window draws them. */
    private static double onRow(BoxViewActivity box) throws InterruptedException {
        // waitFor blocks until the 热点 tab appears; the loop then polls with BoxTests.settle for a
        // shown feedback icon, for up to 30 seconds.
        BoxTests.tap(TopicPostListTest.waitFor(box, "热点"));
        View icon = null;
        for (long end = System.currentTimeMillis() + 30000; icon == null && System.currentTimeMillis() < end; BoxTests.settle()) {
            icon = box.findViewById(R.id.prohotdaily_content_lv) == null ? null : shownIcon(box.findViewById(R.id.prohotdaily_content_lv));
        }
        BoxTests.frames(box.getWindow().getDecorView(), 5);
        // Compares the icon's centre with a point just right of centre and 4 px below its bottom
        // edge; for a 40 by 40 icon that is (20, 20) against (21, 44).
        return BoxTests.contrast(icon, icon.getWidth() / 2, icon.getHeight() / 2, icon.getWidth() / 2 + 1, icon.getHeight() + 4);
    }

    /** A tap on the icon, which its title layout catches (the icon stands left of the window, at x -34). */
    private static void tapIcon(View icon) {
        View title = icon;
        // Walks up the parents until it reaches a HotTitleLayout, so the icon must sit inside one.
        while (!(title instanceof HotTitleLayout)) {
            title = (View) title.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        icon.getLocationInWindow(at);
        title.getLocationInWindow(origin);
        // Subtracting window positions gives the icon's centre in the title's own coordinates,
        // which dispatchTouchEvent expects. For example, an icon at (-34, 300), a title at (0,
        // 280) and a 24 by 24 icon give x -22 and y 32, an off-window point that a tap on the
        // window could not reach.
        float x = at[0] - origin[0] + icon.getWidth() / 2f;
        float y = at[1] - origin[1] + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a click for the title's touch
        // handling.
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search for the first view with id feedback_iv that is shown, meaning it and
     * every ancestor are visible and it is attached. It returns null when none matches, and a view
     * that isn't a ViewGroup ends the search at itself.
     */
    private static View shownIcon(View view) {
        if (view.getId() == R.id.feedback_iv && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownIcon(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Shows the sheet on its own for an article with a feedback text and no reasons, then checks
     * the event a button click posts.
     */
    @Test
    public void committingDropsTheArticleFromTheList() {
        AppServer.start();
        ArticleModel article = new ArticleModel();
        article.setPk("a001");
        HotFeedBackModel feedBack = new HotFeedBackModel();
        feedBack.setFbText("不感兴趣");
        feedBack.setList(new ArrayList<>());
        article.setFeedBack(feedBack);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        HotFeedbackMenuFragment sheet = HotFeedbackMenuFragment.newInstance(article, null);
        sheet.show(activity.getSupportFragmentManager(), "feedback");
        // Runs the show transaction now, so sheet.getView() is non-null below.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Unregistering in finally takes this object off the shared default bus before the
        // asserts, even when a click fails.
        EventBus.getDefault().register(this);
        try {
            assertNotNull(TopicPostListTest.find(sheet.getView(), "不感兴趣"));
            PostDetailTest.click(TopicPostListTest.find(sheet.getView(), "取消"));
            // Runs work the click posted to the main looper before events is checked.
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // Expects exactly one event, carrying the same article instance and mode 3.
        assertEquals(1, events.size());
        assertSame(article, events.get(0).article);
        assertEquals(3, events.get(0).getMode());
    }
}
