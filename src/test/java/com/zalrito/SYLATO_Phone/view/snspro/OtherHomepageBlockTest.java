/*
 * Signs in through LoginHubTest with a phone number, opens the homepages of readers 20001 and
 * 20002, and blocks 20002 from its more button's confirm dialog. A ButtonReader samples both
 * follow buttons at each user-state and toggle event. It is registered on the default EventBus
 * only from just before the dialog's yes tap to the end of the wait. Its flags only ever turn
 * true, so one wrong sample at any event fails the test, not just a wrong final state.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.modules.setting.event.ToggleEvent;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** A reader blocked from their homepage, in a JVM of its own for its sign-in (see LoginHubTest): another reader's homepage keeps its follow button. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomepageBlockTest {

    /** Reads both follow buttons after the pages have taken each block state and each homepage's reload, whatever order the server's answers take. */
    public static class ButtonReader {
        /**
         * Set before the reader is registered, since read dereferences both pages on the first
         * event.
         */
        Activity other, blocked;
        /**
         * Sticky: once any sample sees the other page's button hidden or the blocked page's button
         * shown, the flag stays true for the asserts.
         */
        boolean otherHidden, blockedShown;
        int reloads;

        public void onEventMainThread(SnsUserStateEvent event) {
            read();
        }

        public void onEventMainThread(ToggleEvent event) {
            read();
            // Counted after sampling, so the test's wait ends only once the state at the second
            // reload has been read.
            reloads++;
        }

        private void read() {
            otherHidden |= !other.findViewById(R.id.actionbar_attention_btn).isShown();
            blockedShown |= blocked.findViewById(R.id.actionbar_attention_btn).isShown();
        }
    }

    @Test
    public void anotherReadersHomepageKeepsItsFollowButton() throws Exception {
        new LoginHubTest().logIn("13900139011");
        ButtonReader reader = new ButtonReader();
        reader.other = SnsUserPagesTest.openHomepage("20001", "林小雨");
        assertNotNull(waitFor(reader.other, "粉丝"));
        reader.blocked = SnsUserPagesTest.openHomepage("20002", "老周说车");
        assertNotNull(waitFor(reader.blocked, "粉丝"));
        assertTrue(reader.other.findViewById(R.id.actionbar_attention_btn).isShown());
        BoxTests.tap(reader.blocked.findViewById(R.id.actionbar_more));
        Fragment confirm = ((FragmentActivity) reader.blocked).getSupportFragmentManager().findFragmentByTag(SnsBlackListDialogFragment.dialogTag);
        // Registered after the dialog is found and before yes is tapped, so only events that
        // follow the block are sampled; idling the main looper below delivers them.
        EventBus.getDefault().register(reader);
        BoxTests.tap(confirm.getView().findViewById(R.id.sns_dialog_yes_btn));
        // The server's answer to the block reloads both homepages, whose loads answer in either order.
        for (long end = System.currentTimeMillis() + 30000; reader.reloads < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        EventBus.getDefault().unregister(reader);
        assertEquals(2, reader.reloads);
        assertFalse(reader.blockedShown);
        assertFalse(reader.otherHidden);
        assertFalse(reader.blocked.findViewById(R.id.actionbar_attention_btn).isShown());
        assertTrue(reader.other.findViewById(R.id.actionbar_attention_btn).isShown());
    }
}
