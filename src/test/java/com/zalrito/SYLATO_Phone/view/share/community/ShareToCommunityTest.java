/*
 * Covers sharing an article into a circle end to end. The circle list's click starts the compose
 * screen, sending posts the reader's words, and the circle's post list then has to show them. The
 * same test checks the contrast of the texts by day and under the night theme. A second test
 * checks that typed words outlast recreating the compose screen.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import static com.zalrito.SYLATO_Phone.view.post.PostDetailTest.click;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An article shared into a circle with the reader's words becomes a post there, and the reader is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class ShareToCommunityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedArticleIsPostedInTheChosenCircle() throws Exception {
        // Needs the running server and a signed-in reader; the circle list and the post both come
        // from that server.
        AppServer.start();
        PostCommentsTest.signIn();
        ArticleModel article = new ArticleModel();
        article.setPk("a009");
        article.setTitle("城市马拉松报名人数创新高");
        article.setAuther_name("跑步周刊");
        // The article carries only a pk, a title and an author name, which is enough for the share
        // screen to start.
        Activity share = Robolectric.buildActivity(ShareToCommunityActivity.class,
                ShareToCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), article, null)).setup().get();
        assertNotNull(waitFor(share, "分享到圈子"));
        click(waitFor(share, "跑步圈"));
        // A click on a circle does not post; it starts the compose screen, and that intent is
        // captured here and used to build it.
        Intent compose = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareToWriteActivity.class.getName(), compose.getComponent().getClassName());
        Activity write = Robolectric.buildActivity(ShareToWriteActivity.class, compose).setup().get();
        ((EditText) write.findViewById(R.id.shareto_write_edit)).setText("报名的跑友一起约起来");
        TextView send = write.findViewById(R.id.shareto_write_send);
        assertEquals("发送", send.getText().toString());
        // A width above 0 shows that the send button was actually laid out. Native graphics mode
        // gives real sizes and pixels for the contrast checks below.
        assertTrue(send.getWidth() > 0);
        // The circles' names and the page's words read by day and at night under the night mask.
        for (boolean night : new boolean[]{false, true}) {
            if (night) {
                // The theme is toggled through the compose activity; the same call in finally
                // turns it back.
                ThemeManager.toggleBlackTheme(write);
            }
            try {
                // At night, new activities are built from the same intents so they are created
                // under the night theme; by day the originals are checked.
                Activity circles = night ? Robolectric.buildActivity(ShareToCommunityActivity.class, share.getIntent()).setup().get() : share;
                Activity page = night ? Robolectric.buildActivity(ShareToWriteActivity.class, compose).setup().get() : write;
                ((EditText) page.findViewById(R.id.shareto_write_edit)).setText("报名的跑友一起约起来");
                // Each text must reach a contrast of at least 3 against its ground, as measured by
                // BoxTests.contrast.
                assertTrue(BoxTests.contrast((TextView) waitFor(circles, "跑步圈")) >= 3);
                for (int id : new int[]{R.id.shareto_write_topic_title, R.id.shareto_write_send, R.id.shareto_write_edit, R.id.shareto_topic_lable}) {
                    assertTrue(BoxTests.contrast(page.findViewById(id)) >= 3);
                }
            } finally {
                if (night) {
                    ThemeManager.toggleBlackTheme(write);
                }
            }
        }
        // The send goes through the day compose screen built before the loop, with its words still
        // set.
        send.performClick();

        // A new circle list is opened to find the post, and the post list is built from the intent
        // that the circle click started.
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        click(waitFor(topics, "跑步圈"));
        Activity posts = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        assertNotNull(waitFor(posts, "报名的跑友一起约起来"));
        // The reader's notice is a custom toast with the given text whose view holds R.id.show.
        assertTrue(ShadowToast.showedCustomToast("已分享到圈子", R.id.show));
    }

    /**
     * Needs no server: the compose screen gets its article and circle straight from createIntent.
     */
    @Test
    public void wordsBeingWrittenOutliveTurningTheScreen() {
        ArticleModel article = new ArticleModel();
        article.setTitle("城市马拉松报名人数创新高");
        TopicModel circle = new TopicModel();
        circle.setTitle("跑步圈");
        ActivityController<ShareToWriteActivity> write = Robolectric.buildActivity(ShareToWriteActivity.class,
                ShareToWriteActivity.createIntent(RuntimeEnvironment.getApplication(), null, article, null, circle)).setup();
        ((EditText) write.get().findViewById(R.id.shareto_write_edit)).setText("报名的跑友一起约起来");
        // recreate() runs the activity through saving and restoring its state, so the text
        // survives only if the screen keeps it across that.
        write.recreate();
        assertEquals("报名的跑友一起约起来", ((EditText) write.get().findViewById(R.id.shareto_write_edit)).getText().toString());
    }
}
