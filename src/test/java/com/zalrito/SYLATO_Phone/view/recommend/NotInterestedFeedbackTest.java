package com.zalrito.SYLATO_Phone.view.recommend;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleItemEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotFeedBackModel;
import com.zalrito.SYLATO_Phone.view.hot.HotDailyIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Job 33: the not-interested sheet of a hot-daily article, under its title, tells the list to drop that article. */
@RunWith(RobolectricTestRunner.class)
public class NotInterestedFeedbackTest {
    private final List<ArticleItemEvent> events = new ArrayList<>();

    public void onEvent(ArticleItemEvent event) {
        events.add(event);
    }

    /** The hot list's articles carry the server's reasons: a row's not-interested icon opens the sheet with them. */
    @Test
    public void aHotArticlesIconOpensTheSheetWithTheServersReasons() throws Exception {
        AppServer.start();
        HotDailyProFragment hot = HotDailyProFragment.newInstance(0);
        hot.setChannel(HotDailyIntegrationAdapter.createDailyHotChannel());
        hot.setTabCount(1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        View icon = null;
        for (long end = System.currentTimeMillis() + 30000; icon == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            icon = shownIcon(activity.findViewById(R.id.prohotdaily_content_lv));
        }
        assertNotNull(icon);
        // A tap on the icon, which its title layout catches.
        View title = icon;
        while (!(title instanceof HotTitleLayout)) {
            title = (View) title.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        icon.getLocationInWindow(at);
        title.getLocationInWindow(origin);
        float x = at[0] - origin[0] + icon.getWidth() / 2f;
        float y = at[1] - origin[1] + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("hot_feed_back_menu_tag");
        assertNotNull(TopicPostListTest.find(sheet.getView(), "看过了"));
    }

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
        activity.getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().register(this);
        try {
            assertNotNull(TopicPostListTest.find(sheet.getView(), "不感兴趣"));
            PostDetailTest.click(TopicPostListTest.find(sheet.getView(), "取消"));
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, events.size());
        assertSame(article, events.get(0).article);
        assertEquals(3, events.get(0).getMode());
    }
}
