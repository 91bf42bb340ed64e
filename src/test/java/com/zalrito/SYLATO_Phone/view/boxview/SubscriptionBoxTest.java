/*
 * Exercises the subscription box on the home tab against the local server, along with pieces it
 * uses on their own: the banner card and adapter, block storage and the stored action stats. The
 * full-screen tests build the main activity, select index 1 of the sliding strip and wait for the
 * cell titled 科技 through cellOf before acting on it. The other tests create their objects
 * directly. Several checks draw views into bitmaps and read single pixels or contrast ratios, so
 * they rely on native graphics mode where it is set.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockUtils;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.server.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's 订阅 page is the subscription box, whose grid lists the subscribed
 * channels, opens one on a tap, opens the channel library from the toolbar and removes the channels
 * picked in edit mode; its banner shows the editors' picks; the cells' names read at night too.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionBoxTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBoxListsOpensAndRemovesTheSubscribedChannels() throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class);
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class, intent).setup().get();
        settle();
        TabLayout pages = box.findViewById(R.id.news_sliding_tab);
        // Index 1 selects the 订阅 page that holds the box grid.
        pages.getTabAt(1).select();
        BoxCellView cell = cellOf(box, "科技");
        assertTrue(cell.isShown());
        // The banner above the grid shows the editors' picks (subscription_promote_url), not its retry.
        AutoLoopSwitchView banner = box.findViewById(R.id.box_grid_loopswitch);
        // The loop ends when the banner has items or after 30 seconds, so the assertTrue below is
        // what reports a timeout.
        for (long end = System.currentTimeMillis() + 30000; !banner.hasItems() && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(banner.hasItems());
        assertNull(find(banner, "加载失败，点击重试"));
        // The banner is the grid's first row, the channels three to a row below it.
        int[] bannerAt = new int[2];
        int[] cellAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        cell.getLocationInWindow(cellAt);
        // Both positions are in window coordinates: the cell's top must be at or below the
        // banner's bottom edge.
        assertTrue(cellAt[1] >= bannerAt[1] + banner.getHeight());
        // The banner must take less than half the grid's height, leaving room for cells below it.
        assertTrue(banner.getHeight() < box.findViewById(R.id.box_fragment_grid_view).getHeight() / 2);
        assertTrue(cellAt[0] > 0); // 科技 is the second of its row
        // The cell shows the channel's logo and, below it, its name on the page's white.
        ImageView logo = cell.findViewById(R.id.box_cell_icon);
        // Waits for the icon to get a drawable, since the logo pixel checked below would otherwise
        // read as the white ground.
        for (long end = System.currentTimeMillis() + 30000; logo.getDrawable() == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        Bitmap shot = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        cell.draw(new Canvas(shot));
        View name = cell.findViewById(R.id.box_cell_title);
        // A pixel at the cell's horizontal middle, two fifths of the way down, must not be white,
        // so something is drawn there.
        assertNotEquals(Color.WHITE, shot.getPixel(cell.getWidth() / 2, cell.getHeight() * 2 / 5));
        // Three pixels left of where the name's first line starts, at half the name's height, must
        // still be the white ground.
        assertEquals(Color.WHITE, shot.getPixel(name.getLeft() + (int) ((android.widget.TextView) name).getLayout().getLineLeft(0) - 3, name.getTop() + name.getHeight() / 2));
        // At night (mask included) the name reads on the cell's ground (read inside the cell's edges, where the grid's lines are).
        ThemeManager.toggleBlackTheme(box);
        // The theme is toggled back in finally, so a failed contrast check does not leave the
        // night theme on for the assertions that follow.
        try {
            name.setPadding(2, 0, 2, 0);
            BoxTests.frames(box.getWindow().getDecorView(), 10);
            assertTrue(BoxTests.contrast((android.widget.TextView) name) >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(box);
        }
        // The add button shows its white mark on its red circle; a tap opens its tip, white words on the same red.
        View add = box.findViewById(R.id.box_channel_add_button_id);
        BoxTests.tap(add);
        BoxTests.frames(box.getWindow().getDecorView(), 10);
        // The tip is found by its string resource; its parent is the container whose red is
        // sampled below.
        View tip = find(box.getWindow().getDecorView(), box.getString(R.string.subscribe_channel_tips));
        int red = box.getResources().getColor(R.color.badge_bg_color);
        shot = Bitmap.createBitmap(add.getWidth(), add.getHeight(), Bitmap.Config.ARGB_8888);
        add.draw(new Canvas(shot));
        // Four pixels in from the top middle must be the badge red of the circle, and the exact
        // centre must be the white mark.
        assertEquals(red, shot.getPixel(add.getWidth() / 2, 4));
        assertEquals(Color.WHITE, shot.getPixel(add.getWidth() / 2, add.getHeight() / 2));
        View tips = (View) tip.getParent();
        shot = Bitmap.createBitmap(tips.getWidth(), tips.getHeight(), Bitmap.Config.ARGB_8888);
        tips.draw(new Canvas(shot));
        // Two pixels left of the tip's text, at its container's mid height, must be the same red
        // as the button.
        assertEquals(red, shot.getPixel(tip.getLeft() - 2, tips.getHeight() / 2));

        cell.performClick();
        // No settle runs between the click and the read, so the start must be recorded
        // synchronously by performClick.
        assertEquals(ArticleListFragmentActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.action_subscribe).performClick();
        assertEquals(ChannelListActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());

        String pk = cell.getPk();
        // Before deletion, the cell's channel is one of the blocks BlockManager holds.
        assertTrue(BlockManager.getInstance().isBlocked(pk));
        // A long click starts edit mode. The ACTION_UP dispatched to the grid ends that gesture,
        // and settle lets the edit bar update before its delete entry is clicked.
        cell.performLongClick();
        box.findViewById(R.id.box_fragment_grid_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        box.findViewById(R.id.box_sub_edit_delete_ll).performClick();
        // The most recently shown dialog is taken to be the delete confirmation.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming removes the channel from BlockManager and its cell from the grid.
        assertFalse(BlockManager.getInstance().isBlocked(pk));
        assertNull(find(box.findViewById(R.id.box_fragment_grid_view), "科技"));
    }

    /** A banner card's video, recycled and then bound again to the same video, plays again. */
    @Test
    public void aRecycledBannerCardPlaysItsVideoAgain() {
        BoxPromoteItemView card = new BoxPromoteItemView(RuntimeEnvironment.getApplication(), true);
        EmbedVideoModel video = new EmbedVideoModel();
        video.setVideoUrl("http://v.example/a.mp4");
        card.playVideo(video, "p1");
        // The second play uses the same video and the same "p1" key after recycling, and it must
        // leave the video view with a presenter again.
        card.onItemRecycled();
        card.playVideo(video, "p1");
        assertNotNull(card.getAdsNativeVideoView().getPresenter());
    }

    /** A banner's video, once on screen, reports its show stats, not its click stats. */
    @Test
    public void aShownBannerVideoReportsItsShowNotAClick() throws Exception {
        AppServer server = AppServer.start();
        RecommendItemModel item = new RecommendItemModel();
        // The item carries one show URL and one click URL, both containing bv1, so the wait below
        // ends on whichever reaches the server first.
        item.fillWithJSONObject(new JSONObject("{\"pk\":\"bv1\",\"type\":\"embed_video\",\"embed_video\":{\"video_url\":\"http://v.example/a.mp4\"},"
                + "\"special_info\":{\"dsp_stat_info\":{\"show_stat_urls\":[\"http://stat.example/bv1show\"],\"click_stat_urls\":[\"http://stat.example/bv1click\"]}}}"));
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        BannerPagerAdapter adapter = new BannerPagerAdapter(activity, new ArrayList<>(Collections.singletonList(item)));
        // The card is created inside a throwaway parent, then set as the activity's content so it
        // is attached to a window.
        View card = adapter.createItemView(0, new android.widget.FrameLayout(activity));
        activity.setContentView(card);
        // Fires the item event for position 0; the assertions below rely on this call counting as
        // the card appearing on screen.
        adapter.onItemEvent(0, card, 0, 4, null);
        // Waits up to 30 seconds for any request carrying bv1 to reach the local server.
        for (long end = System.currentTimeMillis() + 30000; !server.stats().contains("bv1") && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(server.stats().contains("bv1show"));
        // Only the show URL may have been requested; a click URL here would mean the event counted
        // as a click.
        assertFalse(server.stats().contains("bv1click"));
    }

    @Test
    public void aPullOnABoxFullerThanTheScreenBringsUpTheAddButton() throws Exception {
        AppServer.start();
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        settle();
        ((TabLayout) box.findViewById(R.id.news_sliding_tab)).getTabAt(1).select();
        // Waits for the box to load before more channels are added, so the additions go into a
        // loaded grid.
        cellOf(box, "科技");
        // Six more channels are blocked with hand_add, making the grid taller than the screen.
        for (String pk : new String[]{"1005", "1006", "1007", "1008", "1009", "1010"}) {
            ChannelModel channel = new ChannelModel();
            channel.setPk(pk);
            BlockManager.getInstance().addBlock(box, "hand_add", new AppGetBlockResult(channel));
        }
        settle();
        View add = box.findViewById(R.id.box_channel_add_button_id);
        // With the grid at rest and overfull, the add button must not be visible yet.
        assertFalse(add.isShown());
        // A swipe of -100 pixels in y on the grid must bring the button into view.
        BoxTests.swipe(box.findViewById(R.id.box_fragment_grid_view), 0, -100);
        assertTrue(add.isShown());
    }

    @Test
    public void aChannelWhoseNameHoldsQuotesIsKeptWhenTheBoxIsSaved() {
        ChannelModel channel = new ChannelModel();
        channel.setPk("1011");
        channel.setTitle("\"两会\"直播");
        // Saving must return true, and reading the block back through AppService must give the
        // title with its double quotes intact.
        assertTrue(BlockUtils.saveBlockListCopy(Collections.singletonList(new AppGetBlockResult(channel))));
        assertEquals("\"两会\"直播", AppService.getInstance().getBlockInfo(channel).getmChannel().getTitle());
    }

    /** The box's add and delete stats a sync sent leave the stored ones; those it did not send stay. */
    @Test
    public void aSyncedStatIsTakenOutOfTheStoredOnes() throws Exception {
        ChannelActionModel older = new ChannelActionModel("1005", ChannelActionModel.EVENT_HAND_ADD);
        ChannelActionModel sent = new ChannelActionModel("1006", ChannelActionModel.EVENT_HAND_DEL);
        // Creates the data directory the stats are stored under before the first save.
        new File(FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, RuntimeEnvironment.getApplication())).mkdirs();
        // Two saves of one stat each. The load at the end expects the older one still there, so a
        // save adds to the stored list instead of replacing it.
        ActionStatStore.saveActionStats(RuntimeEnvironment.getApplication(), Collections.singletonList(older));
        ActionStatStore.saveActionStats(RuntimeEnvironment.getApplication(), Collections.singletonList(sent));
        // Removal runs on its own daemon thread joined for at most 10 seconds. isAlive then fails
        // the test if removal hangs, and the daemon flag keeps a hung thread from holding the JVM
        // open.
        Thread sync = new Thread(() -> ActionStatStore.removeActionStats(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(sent))));
        sync.setDaemon(true);
        sync.start();
        sync.join(10000);
        assertFalse(sync.isAlive());
        // With sent removed, only older remains; the list comparison uses ChannelActionModel
        // equality between the saved and loaded copies.
        assertEquals(Collections.singletonList(older), ActionStatStore.loadActionStats(RuntimeEnvironment.getApplication()));
    }

    /** The box cell that shows the given title, once the box has loaded. */
    private static BoxCellView cellOf(BoxViewActivity box, String title) throws Exception {
        // waitFor returns the view showing the title. Its ancestors are then walked up to the
        // enclosing BoxCellView, so the title has to sit inside a cell.
        View found = waitFor(box, title);
        while (!(found instanceof BoxCellView)) {
            found = (View) found.getParent();
        }
        return (BoxCellView) found;
    }
}
