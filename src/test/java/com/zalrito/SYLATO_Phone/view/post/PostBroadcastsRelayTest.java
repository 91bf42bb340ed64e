/*
 * Signs the reader in and opens the first post. It taps the reply "谢谢！" and picks "删除" in the
 * dialog that the tap opens. It then polls until that reply leaves the window, and checks that the
 * other comment stays.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static com.zalrito.SYLATO_Phone.view.post.PostDetailTest.click;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A deleted reply leaves the post through the delete-comment broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostBroadcastsRelayTest {

    @Test
    public void aDeletedReplyLeavesThePost() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity post = PostCommentsTest.openFirstPost();
        click(waitFor(post, "谢谢！"));
        // Idling runs the queued click work, so the dialog exists before
        // ShadowDialog.getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        // Each round advances the main looper 50 ms and sleeps 50 ms. The 30-second deadline is
        // wall-clock time, so a reply that never goes ends the loop and the assertion reports it.
        for (long end = System.currentTimeMillis() + 30000; find(post.getWindow().getDecorView(), "谢谢！") != null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(find(post.getWindow().getDecorView(), "谢谢！"));
        assertNotNull(find(post.getWindow().getDecorView(), "厉害，坚持住！"));
    }
}
