package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannelListSonView;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.tap;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel recommend page puts the server's tab and one tab per channel category in
 * its toolbar, opens on the 精选 page, whose collection row shows its cards' pictures and opens the
 * collections page; a category tab lists that category's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRecommendTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabsTheChoicePageAndACategoryShow() throws Exception {
        ChannelIntegrationActivity page = open();
        TabLayout tabs = page.findViewById(R.id.news_sliding_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        assertEquals("资讯", tabs.getTabAt(1).getText().toString());
        assertEquals("生活", tabs.getTabAt(2).getText().toString());

        View sons = sons(page);
        assertEquals("生活", ((TextView) sons.findViewById(R.id.title_view)).getText().toString());
        assertNull(find(sons, "财经"));
        // A channel's add icon and its outlined 订阅 read on its row by day and at night.
        double byDay = addIcon(sons), atNight;
        ThemeManager.toggleBlackTheme(page);
        try {
            atNight = addIcon(sons(open()));
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** The 生活 tab's channel list, once it shows 汽车. */
    private static View sons(ChannelIntegrationActivity page) throws Exception {
        ((TabLayout) page.findViewById(R.id.news_sliding_tab)).getTabAt(2).select();
        settle();
        View sons = waitFor(page, "汽车");
        while (!(sons instanceof ChannelListSonView)) {
            sons = (View) sons.getParent();
        }
        return sons;
    }

    /** The lesser contrast of the first row's add icon with the row's ground at its box's top, and of the words of 旅行's outlined 订阅. */
    private static double addIcon(View sons) throws Exception {
        View icon = sons.findViewById(R.id.messagelist_endicon), window = icon.getRootView();
        BoxTests.frames(window, 6);
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        int x = at[0] + icon.getWidth() / 2;
        View row = find(sons, "旅行");
        while (row.findViewById(R.id.channel_subscribe) == null) {
            row = (View) row.getParent();
        }
        TextView subscribe = row.findViewById(R.id.channel_subscribe);
        assertEquals("订阅", subscribe.getText().toString());
        return Math.min(ColorUtils.calculateContrast(drawn.getPixel(x, at[1] + icon.getHeight() / 2), drawn.getPixel(x, at[1] + 2)),
                BoxTests.contrast(subscribe));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCollectionRowShowsItsCardsPicturesAndOpensTheCollections() throws Exception {
        ChannelIntegrationActivity page = open();
        ImageView card = page.findViewById(R.id.hot_block_item);
        LoginHubTest.waitFor(() -> card.getDrawable() != null);
        assertNotNull(card.getDrawable());
        // The card's 订阅 reads by day and at night; a tap subscribes, and its 已订阅 shows whole and reads too.
        double byDay = subscribeOnCard(page), atNight, subscribedByDay, subscribedAtNight;
        tap(button(page));
        subscribedByDay = subscribeOnCard(page);
        ThemeManager.toggleBlackTheme(page);
        try {
            ChannelIntegrationActivity night = open();
            subscribedAtNight = subscribeOnCard(night);
            tap(button(night));
            atNight = subscribeOnCard(night);
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
        assertTrue(byDay + " " + atNight + " " + subscribedByDay + " " + subscribedAtNight,
                byDay >= 3 && atNight >= 3 && subscribedByDay >= 3 && subscribedAtNight >= 3);
        tap(page.findViewById(R.id.enter_collection));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ChannelCollectionActivity.class.getName(), opened.getComponent().getClassName());

        ChannelCollectionActivity collections = Robolectric.buildActivity(ChannelCollectionActivity.class, opened).setup().get();
        assertNotNull(waitFor(collections, "编辑推荐"));
        assertNotNull(find(collections.getWindow().getDecorView(), "科技"));
    }

    /** The first collection card's subscribe button, once the card shows its picture. */
    private static TextView button(ChannelIntegrationActivity page) throws Exception {
        ImageView card = page.findViewById(R.id.hot_block_item);
        LoginHubTest.waitFor(() -> card.getDrawable() != null);
        BoxTests.frames(page.getWindow().getDecorView(), 6);
        return ((View) card.getParent().getParent()).findViewById(R.id.channel_subscribe);
    }

    private static double subscribeOnCard(ChannelIntegrationActivity page) throws Exception {
        TextView button = button(page);
        // Its words on one line, within its box.
        assertTrue(button.getText() + " " + button.getLayout().getLineCount(), button.getLayout().getLineCount() == 1
                && button.getLayout().getLineWidth(0) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
        // Read between the pill's round ends, where the card's picture shows in the box's corners.
        return BoxTests.contrast(button, button.getHeight() / 2, 0, button.getWidth() - button.getHeight() / 2, button.getHeight());
    }

    private static ChannelIntegrationActivity open() throws Exception {
        AppServer.start();
        ChannelIntegrationActivity page = Robolectric.buildActivity(ChannelIntegrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelIntegrationActivity.class)).setup().get();
        assertNotNull(waitFor(page, "编辑推荐"));
        return page;
    }
}
