package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.articleTitles;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom bar's video tab takes its sub-tabs from the app style; its one tab (推荐) names
 * the main toolbar and lists its channel's videos, each row with its picture, and a tapped one opens and reads in its read colour.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // The list stands under the main toolbar, with no second bar (a back button) between them.
        int[] bar = new int[2], top = new int[2];
        box.findViewById(R.id.content_toolbar).getLocationInWindow(bar);
        list.getLocationInWindow(top);
        assertTrue(top[1] - bar[1] - box.findViewById(R.id.content_toolbar).getHeight() <= 2);
        // The row's picture is drawn (the server's pictures are of one colour each).
        ImageView picture = list.getChildAt(0).findViewById(R.id.item_top_image);
        for (long end = System.currentTimeMillis() + 30000; !(picture.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(picture.isShown() && picture.getDrawable() instanceof BitmapDrawable);
        Bitmap seen = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(seen));
        int want = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(32, 32);
        int got = seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2);
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Math.abs((want >> shift & 255) - (got >> shift & 255)) <= 2);
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNotNull(shadowOf(box).getNextStartedActivity());
        // A row the reader opened by finger reads in its read colour.
        BoxTests.tap(find(list, "城市夜跑路线实拍"));
        assertTrue(BoxTests.contrast((TextView) find(list, "城市夜跑路线实拍")) >= 3);
    }

    @Test
    public void withASecondVideoChannelTheListStillStandsUnderTheMainToolbar() throws Exception {
        String tabs = AppServer.start().videoTabs("[{\"pk\":\"1007\",\"title\":\"推荐\",\"type\":\"in_block\"},"
                + "{\"pk\":\"1011\",\"title\":\"剧集\",\"type\":\"in_block\"}]");
        try {
            BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
            settle();
            BoxTests.tap(box.findViewById(R.id.video_tab).findViewById(R.id.tab_item_clickv));
            articleTitles(box);
            assertEquals(2, ((TabLayout) box.findViewById(R.id.video_sliding_tab)).getTabCount());
            // The tabs are on the main toolbar's strip; no empty band stands between it and the list.
            int[] bar = new int[2], top = new int[2];
            box.findViewById(R.id.content_toolbar).getLocationInWindow(bar);
            box.findViewById(R.id.content_lv).getLocationInWindow(top);
            assertEquals(0, top[1] - bar[1] - box.findViewById(R.id.content_toolbar).getHeight(), 2);
        } finally {
            AppServer.start().videoTabs(tabs);
        }
    }
}
