package com.zalrito.SYLATO_Phone.view.components.postlink;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.flock.FlockPageTest;
import com.zalrito.SYLATO_Phone.flock.FlockPostingTest;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 118: a link posted from the flock page's post menu is analysed, sent (the flock page says so), and listed at once on the flock page it came from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostLinkTest {

    @Test
    public void anAnalysedLinkIsPostedToTheFlock() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        Intent opened = FlockPostingTest.openFromMenu(page, R.id.flock_post_link_area);
        assertEquals(PostLinkActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PostLinkActivity.class, opened).setup().get();
        // The page's bar: back and its title; its button (解析, then 发布) shows once there is a link.
        assertNotNull(waitFor(screen, "添加链接"));
        assertTrue(screen.findViewById(R.id.post_link_header_back_v).getWidth() > 0);
        ((EditText) screen.findViewById(R.id.post_link_edit_v)).setText("https://mp.weixin.qq.com/s/run9510");
        screen.findViewById(R.id.post_link_post_btn).performClick();
        assertNotNull(waitFor(screen, "跑步周刊"));
        assertEquals("发布", ((TextView) screen.findViewById(R.id.post_link_post_btn)).getText().toString());
        screen.findViewById(R.id.post_link_post_btn).performClick();
        FlockPostingTest.settleUntilFinished(screen);
        // Back on the flock page, the post is its first card, under the link's title.
        assertNotNull(waitFor(page, "城市马拉松备赛手记"));
        // job 119: the flock page's send-post controller tells the reader the post is out (on the send's last
        // broadcast, which can come after the page lists the post)
        for (long end = System.currentTimeMillis() + 30000; !ShadowToast.showedCustomToast("发表成功", R.id.show)
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedCustomToast("发表成功", R.id.show));
    }

    /** A link the server can't analyse is answered under the field with 链接解析失败. */
    @Test
    public void aLinkThatCannotBeAnalysedSaysSo() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Intent opened = FlockPostingTest.openFromMenu(FlockPageTest.openFlock("d1"), R.id.flock_post_link_area);
        Activity screen = Robolectric.buildActivity(PostLinkActivity.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.post_link_edit_v)).setText("https://mp.weixin.qq.com/s/unknown1");
        BoxTests.settle();
        BoxTests.tap(screen.findViewById(R.id.post_link_post_btn));
        View failed = waitFor(screen, "链接解析失败");
        assertNotNull(failed);
        int[] at = new int[2];
        failed.getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        assertTrue(failed.getHeight() > 0 && at[1] + failed.getHeight() <= window.getHeight() && at[0] + failed.getWidth() <= window.getWidth());
    }
}
