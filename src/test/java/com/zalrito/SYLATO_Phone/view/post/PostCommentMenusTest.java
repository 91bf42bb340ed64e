/*
 * Checks two menus on a post screen reached through PostCommentsTest.openFirstPost. The first test
 * opens the toolbar's settings menu via openMenu, asserts its rows and the starter switch, and
 * taps the switch until the other reader's comment disappears. It then measures text contrast with
 * rowWords and the switch's on/off contrast with BoxTests. The second test adds a comment through
 * DiscussionPostRepository and opens its menus with a tap and with raw press-and-release events.
 * Each test repeats its readings after ThemeManager.toggleBlackTheme, inside try/finally so the
 * toggle is undone, and every reading must reach 3.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The post's menu: its labelled rows, and its author-only switch lists only the post author's comments; a comment without replies answers a finger's tap and long press with its menus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostCommentMenusTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAuthorOnlySwitchHidesOtherReadersComments() throws Exception {
        Activity post = PostCommentsTest.openFirstPost();
        DialogFragment menu = openMenu(post);
        // atNight is assigned only inside the try below; the assertion that reads it is reached
        // only when that block completes.
        double byDay = rowWords(menu), atNight;
        View rows = menu.getDialog().findViewById(R.id.group_post_menu_refresh).getRootView();
        assertNotNull(find(rows, "倒序查看"));
        assertNotNull(find(rows, "举报"));
        assertTrue(find(rows, "刷新").getHeight() > 0);
        SwitchCompat starter = menu.getDialog().findViewById(R.id.group_post_menu_starter_switch);
        assertEquals("只看楼主", starter.getText().toString());
        // A finger turns it on; it reads on the menu, off and on (in the menu opened again), by day and at night.
        int[] off = BoxTests.switchDrawn(starter);
        BoxTests.tap(starter);
        // Polls for up to 30 s of real time in 50 ms looper steps; on timeout it falls through to
        // the assertion below, which then fails.
        for (long end = System.currentTimeMillis() + 30000; find(post.getWindow().getDecorView(), "厉害，坚持住！") != null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The filtered list stays without the other reader's comment once it has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(find(post.getWindow().getDecorView(), "厉害，坚持住！"));
        // The on state is read from the menu opened again, so a fresh dialog draws the switch as
        // the saved setting left it.
        double switchByDay = BoxTests.switchContrast(off, BoxTests.switchDrawn(openMenu(post).getDialog().findViewById(R.id.group_post_menu_starter_switch))), switchAtNight;
        // Its rows read by day and, on the post opened at night, at night.
        ThemeManager.toggleBlackTheme(post);
        try {
            Activity night = PostCommentsTest.openFirstPost();
            DialogFragment dark = openMenu(night);
            atNight = rowWords(dark);
            off = BoxTests.switchDrawn(dark.getDialog().findViewById(R.id.group_post_menu_starter_switch));
            BoxTests.tap(dark.getDialog().findViewById(R.id.group_post_menu_starter_switch));
            BoxTests.settle();
            // As by day, the night off state is compared with the switch in a newly opened menu.
            switchAtNight = BoxTests.switchContrast(off, BoxTests.switchDrawn(openMenu(night).getDialog().findViewById(R.id.group_post_menu_starter_switch)));
        } finally {
            // Toggling back on post restores the theme even when a step in the try throws.
            ThemeManager.toggleBlackTheme(post);
        }
        // The four readings are checked in one assertion, so its message lists every value when
        // any falls below 3.
        assertTrue(byDay + " " + atNight + " " + switchByDay + " " + switchAtNight, Math.min(Math.min(byDay, atNight), Math.min(switchByDay, switchAtNight)) >= 3);
    }

    private static DialogFragment openMenu(Activity post) {
        ((Toolbar) post.findViewById(R.id.content_toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup returns null when no fragment has that tag, and callers then fail on the
        // getDialog call.
        return (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager().findFragmentByTag("group_post_menu_tag");
    }

    /** The least contrast of the menu's switches' and rows' words. */
    private static double rowWords(DialogFragment menu) {
        // Starts at 21, the highest contrast ratio two colours can have, so any reading lowers it.
        // For example, readings 4.5, 7, 3.2 and 5 leave 3.2.
        double least = 21;
        for (int id : new int[]{R.id.group_post_menu_starter_switch, R.id.group_post_menu_reverse_switch, R.id.group_post_menu_refresh, R.id.group_post_menu_report}) {
            least = Math.min(least, BoxTests.contrast(menu.getDialog().findViewById(id)));
        }
        return least;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentWithNoRepliesTakesAFingersTapAndLongPress() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        // The comment is added before the post is opened, so the post loads it with the others.
        // isError being false means the add went through.
        assertFalse(new DiscussionPostRepository(RuntimeEnvironment.getApplication()).addGroupComment("d1", "p1", "", "", "我也跑了五公里", "").isError());
        Activity post = PostCommentsTest.openFirstPost();
        ListView comments = post.findViewById(R.id.post_list_content);
        // The new comment is the list's last row; selecting it makes the row laid out so waitFor
        // can find it.
        comments.setSelection(comments.getCount() - 1);
        View words = TopicPostListTest.waitFor(post, "我也跑了五公里");
        // A tap on one's own comment offers 删除.
        BoxTests.tap(words);
        DialogFragment menu = (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager().findFragmentByTag("vertical_menu_tag");
        assertNotNull(find(menu.getView(), "删除"));
        menu.dismiss();
        // A long press offers 复制 and 举报.
        int[] at = new int[2];
        words.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Press and release 1000 ms apart, 5 px inside the view's top-left corner, go in at the
        // root view so the hierarchy routes them as a finger's. The one-second idle between them
        // lets the long-press timeout fire.
        words.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        words.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        BoxTests.settle();
        // The tag is looked up again because the long press shows a new vertical menu after the
        // first was dismissed.
        menu = (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager().findFragmentByTag("vertical_menu_tag");
        assertNotNull(find(menu.getView(), "复制"));
        assertNotNull(find(menu.getView(), "举报"));
        // Its words read by day and, on the post opened at night, at night.
        double byDay = BoxTests.contrast((TextView) find(menu.getView(), "复制")), atNight;
        ThemeManager.toggleBlackTheme(post);
        try {
            Activity night = PostCommentsTest.openFirstPost();
            comments = night.findViewById(R.id.post_list_content);
            comments.setSelection(comments.getCount() - 1);
            BoxTests.tap(TopicPostListTest.waitFor(night, "我也跑了五公里"));
            menu = (DialogFragment) ((FragmentActivity) night).getSupportFragmentManager().findFragmentByTag("vertical_menu_tag");
            // At night the tap menu's 删除 entry is measured, where the day reading used the
            // long-press menu's 复制.
            atNight = BoxTests.contrast((TextView) find(menu.getView(), "删除"));
        } finally {
            ThemeManager.toggleBlackTheme(post);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }
}
