package com.zalrito.SYLATO_Phone.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.StartApp;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicMoreTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The flock page: one flock's posts with their authors under its header, a tapped one opened, and joining it (from its header or its introduction) and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FlockPageTest {

    /** Opens the flock page through the channel router, as a tap on a flock does; a device refuses an undeclared screen. */
    public static Activity openFlock(String pk) throws Exception {
        return flockPage(pk).get();
    }

    private static ActivityController<FlockActivity> flockPage(String pk) throws Exception {
        AppServer.start();
        ChannelModel flock = new ChannelModel();
        flock.setPk(pk);
        flock.setApi_url("http://iphone.zalrito.com/sylato/flock/flock.php?app_id=" + pk);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelRouter.openFlock(host, flock, "channel");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<FlockActivity> page = Robolectric.buildActivity(FlockActivity.class, intent).setup();
        assertNotNull(TopicPostListTest.waitFor(page.get(), "加入"));
        return page;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFlockPageListsItsPostsUnderItsHeader() throws Exception {
        Activity page = openFlock("d1");
        RecyclerView list = page.findViewById(R.id.flock_content_rv);
        // The list is the page's height (the toolbar lies over its top), under the flock's name.
        View refresh = page.findViewById(R.id.flock_swipeRefreshLayout);
        assertEquals(((View) refresh.getParent()).getHeight(), refresh.getHeight());
        assertNotNull(TopicPostListTest.find(list, "跑步圈"));
        // Its bar's back and share buttons show on the bar: the window draws them dark at their middle.
        View window = page.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        for (int id : new int[]{R.id.flock_tool_bar_back_btn, R.id.flock_tool_bar_share_btn}) {
            int[] at = new int[2];
            page.findViewById(id).getLocationInWindow(at);
            assertTrue(Color.green(drawn.getPixel(at[0] + 24, at[1] + 22)) < 200);
        }
        // Row by row down the list (the circle has a page of posts), until its newest post shows.
        View post = null;
        for (long end = System.currentTimeMillis() + 30000, row = 0; post == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            list.scrollToPosition((int) Math.min(row++, Math.max(0, list.getAdapter().getItemCount() - 1)));
            shadowOf(Looper.getMainLooper()).idle();
            post = TopicPostListTest.find(list, "今天晨跑十公里");
        }
        assertNotNull(post);
        assertNotNull(TopicPostListTest.find(list, "林小雨"));
        // Its time, comment count and agree count read on its row.
        View row = list.findContainingItemView(post);
        for (int id : new int[]{R.id.flock_item_time, R.id.flock_item_comment_count, R.id.flock_item_agree_tv}) {
            assertTrue(BoxTests.contrast(row.findViewById(id)) >= 3);
        }
        // A finger on the post opens it, with its comments under it.
        BoxTests.tap(post);
        assertNotNull(TopicPostListTest.waitFor(PostDetailTest.openPost(shadowOf(page).getNextStartedActivity()), "厉害，坚持住！"));
        // A flock with an award shows its contribution board, whose description reads on the header.
        Activity awarded = openFlock("9500");
        assertTrue(BoxTests.contrast(awarded.findViewById(R.id.flock_contribution_award_info)) >= 3);
        // At night the header's 加入 reads on its button too.
        ThemeManager.toggleBlackTheme(page);
        try {
            assertTrue(BoxTests.contrast(openFlock("d1").findViewById(R.id.flock_header_join_btn)) >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
    }

    /** The lowest contrast of the bar's back, share and ⋯ icons to the bar as the page draws them, and of the 退出 that a finger on ⋯ brings up. */
    private static double barAndBubble(Activity page) throws Exception {
        View window = page.getWindow().getDecorView();
        BoxTests.frames(window, 5);
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        View back = page.findViewById(R.id.flock_tool_bar_back_btn);
        back.getLocationInWindow(at);
        int bar = drawn.getPixel(at[0] + back.getWidth() + 4, at[1] + back.getHeight() / 2);
        double lowest = 21;
        for (int id : new int[]{R.id.flock_tool_bar_back_btn, R.id.flock_tool_bar_share_btn, R.id.flock_tool_bar_more_btn}) {
            View icon = page.findViewById(id);
            icon.getLocationInWindow(at);
            lowest = Math.min(lowest, ColorUtils.calculateContrast(drawn.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2), bar));
        }
        BoxTests.tap(page.findViewById(R.id.flock_tool_bar_more_btn));
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        lowest = Math.min(lowest, BoxTests.contrast((TextView) bubble.getContentView()));
        bubble.dismiss();
        return lowest;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void joiningTwoFlocksAndLeavingOneReachesTheServer() throws Exception {
        // The host's part: a device creates the manifest's providers at start (a page shown again queues work).
        StartApp.createProviders();
        ActivityController<FlockActivity> d2 = flockPage("d2");
        assertFalse(FlockUtils.isBlockSubscribed("d2"));
        d2.get().findViewById(R.id.flock_header_join_btn_area).performClick();
        // The reader goes back from d2's page, which closes, and opens d3.
        d2.pause().stop().destroy();
        Activity d3 = openFlock("d3");
        // d3 is joined from its introduction: a tap on it opens the flock's dialog, whose close and 加入 (white on its button's colour) show.
        d3.findViewById(R.id.flock_header_author_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View intro = ((DialogFragment) ((FragmentActivity) d3).getSupportFragmentManager().findFragmentByTag("flock")).getView();
        Rect shown = new Rect();
        for (int id : new int[]{R.id.flock_dialog_back, R.id.flock_dialog_btn_area}) {
            View button = intro.findViewById(id);
            assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight() && shown.height() > 0);
        }
        assertTrue(FlockPostingTest.lightOnDark(intro.findViewById(R.id.flock_dialog_btn_area)));
        PostDetailTest.click(TopicPostListTest.find(intro.findViewById(R.id.flock_dialog_btn_area), "加入"));
        assertEquals("[d2, d3]", TopicMoreTest.waitForSubscribed(d3, "[d2, d3]"));
        // Joined, the bar's back, share and settings icons and the ⋯'s bubble 退出 read, by day and at night.
        assertTrue(barAndBubble(d3) >= 3);
        ThemeManager.toggleBlackTheme(d3);
        try {
            assertTrue(barAndBubble(d3) >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(d3);
        }
        // Leaving d3: its ⋯, the bubble's 退出, then the confirmation's, by finger.
        BoxTests.tap(d3.findViewById(R.id.flock_tool_bar_more_btn));
        BoxTests.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        BoxTests.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[d2]", TopicMoreTest.waitForSubscribed(d3, "[d2]"));
        assertTrue(FlockUtils.isBlockSubscribed("d2"));
        assertFalse(FlockUtils.isBlockSubscribed("d3"));
    }
}
