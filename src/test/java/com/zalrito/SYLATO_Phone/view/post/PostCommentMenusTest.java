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
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 108, the post's menu: its labelled rows, and its author-only switch lists only the post author's comments; a comment without replies answers a finger's tap and long press with its menus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostCommentMenusTest {

    @Test
    public void theAuthorOnlySwitchHidesOtherReadersComments() throws Exception {
        Activity post = PostCommentsTest.openFirstPost();
        ((Toolbar) post.findViewById(R.id.content_toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager()
                .findFragmentByTag("group_post_menu_tag");
        View rows = menu.getDialog().findViewById(R.id.group_post_menu_refresh).getRootView();
        assertNotNull(find(rows, "倒序查看"));
        assertNotNull(find(rows, "举报"));
        assertTrue(find(rows, "刷新").getHeight() > 0);
        CompoundButton starter = menu.getDialog().findViewById(R.id.group_post_menu_starter_switch);
        assertEquals("只看楼主", starter.getText().toString());
        starter.setChecked(true);
        for (long end = System.currentTimeMillis() + 30000; find(post.getWindow().getDecorView(), "厉害，坚持住！") != null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The filtered list stays without the other reader's comment once it has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(find(post.getWindow().getDecorView(), "厉害，坚持住！"));
    }

    @Test
    public void aCommentWithNoRepliesTakesAFingersTapAndLongPress() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        assertFalse(new DiscussionPostRepository(RuntimeEnvironment.getApplication()).addGroupComment("d1", "p1", "", "", "我也跑了五公里", "").isError());
        Activity post = PostCommentsTest.openFirstPost();
        ListView comments = post.findViewById(R.id.post_list_content);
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
        words.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        words.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        BoxTests.settle();
        menu = (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager().findFragmentByTag("vertical_menu_tag");
        assertNotNull(find(menu.getView(), "复制"));
        assertNotNull(find(menu.getView(), "举报"));
    }
}
