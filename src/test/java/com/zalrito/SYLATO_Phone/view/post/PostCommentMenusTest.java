package com.zalrito.SYLATO_Phone.view.post;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 108, the post's menu: its labelled rows, and its author-only switch lists only the post author's comments. */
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
}
