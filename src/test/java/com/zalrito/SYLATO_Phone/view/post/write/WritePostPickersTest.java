/*
 * Drives the post editor's two pickers end to end under Robolectric against the local app server.
 * openEditor signs in, walks from the circle list into the 跑步圈 post list and taps its write
 * button. pickWith clicks a picker button, builds the picker from the started intent and polls
 * until the wanted row shows. It then taps that row and hands the picker's result back to the
 * editor. Each test then checks that the editor's text holds the picked label between # signs or
 * the picked name after @, and the mention test requests a friend action before it opens the
 * picker.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicListActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendManager;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A circle label and an @-mention picked while writing a post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class WritePostPickersTest {

    /** The post editor as a circle's post list opens it (the flock page's hides the pickers), signed in. */
    static Activity openEditor() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        // waitFor returns the view showing the text, which may be an inner TextView; climbing
        // parents until one has a click listener reaches the tappable row, so performClick reaches
        // the item's handler.
        View circle = waitFor(topics, "跑步圈");
        while (!circle.hasOnClickListeners()) {
            circle = (View) circle.getParent();
        }
        circle.performClick();
        // Robolectric records started intents instead of launching them, so the next screen is
        // built by hand from the intent the click recorded.
        Activity posts = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        // Waiting for a known post of the circle means the list has loaded before its write button
        // is used.
        waitFor(posts, "今天晨跑十公里");
        posts.findViewById(R.id.post_list_write_post).performClick();
        return Robolectric.buildActivity(WritePostActivity.class, shadowOf(posts).getNextStartedActivity()).setup().get();
    }

    /** Opens the picker the button starts, taps the row showing choice, and hands the picker's result back. */
    static void pickWith(Activity write, int button, Class<? extends Activity> picker, String choice) throws Exception {
        write.findViewById(button).performClick();
        // getNextStartedActivityForResult consumes the recorded start and keeps the request
        // intent, which receiveResult needs later to route the result back to the editor.
        ShadowActivity.IntentForResult started = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(picker, started.intent).setup().get();
        // The list footer's focusable buttons scroll the list to its end out of touch mode: back to the top.
        ListView list = opened.findViewById(R.id.list_view_container);
        View row = null;
        // Up to 600 rounds of 50 ms looper time plus 50 ms real sleep, about a minute, so
        // background loads can finish; if choice never shows, row stays null and the getParent
        // call below fails the test.
        for (int i = 0; row == null && i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            list.setSelection(0);
            row = find(opened.getWindow().getDecorView(), choice);
        }
        if (picker == WritePostLabelActivity.class) {
            // The label picker's first row offers a label of one's own, to tap.
            assertTrue(opened.findViewById(R.id.header_rl).getHeight() > 0);
            assertNotNull(find(opened.findViewById(R.id.header_rl), "添加自定义标签"));
        }
        // A row is the avatar and the name, one line high.
        assertTrue(((View) row.getParent()).getHeight() < 2 * row.getHeight());
        // Climbs from the text to the list's direct child, so the item click is made with the row
        // view itself, as the list passes it on a tap.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener with the row, position and id, the
        // same path a tap takes; the picker must finish at once for the next assertion to pass.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertTrue(opened.isFinishing());
        // The picker's result code and data reach the editor as if the system returned them; the
        // tests then look for the choice in the editor's text.
        shadowOf(write).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    @Test
    public void aPickedCircleLabelIsInsertedInThePost() throws Exception {
        Activity write = openEditor();
        // The label picker's row 数码控 must end up in the text as #数码控#.
        pickWith(write, R.id.get_topic_btn, WritePostLabelActivity.class, "数码控");
        assertTrue(((EditText) write.findViewById(R.id.edit_content)).getText().toString().contains("#数码控#"));
    }

    @Test
    public void aPickedFollowedReaderIsMentionedInThePost() throws Exception {
        Activity write = openEditor();
        // A friend action of kind "add" is requested first so that the friend picker's list can
        // show 老周说车.
        new SnsFriendManager(RuntimeEnvironment.getApplication()).requestFriendAction("http://sns.zalrito.com/friendship.php", "20001", "20002", "add");
        pickWith(write, R.id.add_friend_btn, WriteAddFriendActivity.class, "老周说车");
        assertTrue(((EditText) write.findViewById(R.id.edit_content)).getText().toString().contains("@老周说车"));
    }
}
