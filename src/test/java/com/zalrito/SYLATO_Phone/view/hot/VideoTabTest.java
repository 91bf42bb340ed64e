package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.articleTitles;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 43: the bottom bar's video tab takes its sub-tabs from the app style; its one tab (推荐) names
 * the main toolbar and lists its channel's videos, and a tapped one opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    public void theVideoTabListsItsChannelsVideos() throws Exception {
        AppServer.start();
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        settle();
        box.findViewById(R.id.video_tab).findViewById(R.id.tab_item_clickv).performClick();
        List<String> titles = articleTitles(box);
        assertEquals("推荐", ((Toolbar) box.findViewById(R.id.content_toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("一分钟看懂家用储能", "城市夜跑路线实拍", "古镇清晨航拍"), titles);

        ListView list = box.findViewById(R.id.content_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNotNull(shadowOf(box).getNextStartedActivity());
    }
}
