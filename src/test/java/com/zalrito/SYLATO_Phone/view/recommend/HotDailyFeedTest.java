package com.zalrito.SYLATO_Phone.view.recommend;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.hot.HotDailyIntegrationAdapter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 20, hot-daily feed: the hot list the server gives shows in the main screen's hot tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class HotDailyFeedTest {

    @Test
    public void theHotListIsShown() throws Exception {
        AppServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        HotDailyProFragment hot = HotDailyProFragment.newInstance(0);
        hot.setChannel(HotDailyIntegrationAdapter.createDailyHotChannel());
        hot.setTabCount(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        View root = activity.getWindow().getDecorView();
        ListView list = activity.findViewById(R.id.prohotdaily_content_lv);
        for (long end = System.currentTimeMillis() + 10000; list.getCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The daily focus card leads; the server's hot articles follow, each row showing its title.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((ArticleModel) list.getItemAtPosition(i)).getTitle());
        }
        assertTrue(titles.toString(), titles.contains("新一代折叠屏手机发布，铰链寿命翻倍"));
        assertNotNull(titles.get(1), find(root, titles.get(1)));
    }
}
