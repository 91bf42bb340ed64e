package com.zalrito.SYLATO_Phone.view.snspro;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A reader blocked from their homepage, in a JVM of its own for its sign-in (see LoginHubTest): another reader's homepage keeps its follow button. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomepageBlockTest {

    @Test
    public void anotherReadersHomepageKeepsItsFollowButton() throws Exception {
        new LoginHubTest().logIn("13900139011");
        Activity other = SnsUserPagesTest.openHomepage("20001", "林小雨");
        assertNotNull(waitFor(other, "粉丝"));
        Activity blocked = SnsUserPagesTest.openHomepage("20002", "老周说车");
        assertNotNull(waitFor(blocked, "粉丝"));
        assertTrue(other.findViewById(R.id.actionbar_attention_btn).isShown());
        BoxTests.tap(blocked.findViewById(R.id.actionbar_more));
        Fragment confirm = ((FragmentActivity) blocked).getSupportFragmentManager().findFragmentByTag(SnsBlackListDialogFragment.dialogTag);
        BoxTests.tap(confirm.getView().findViewById(R.id.sns_dialog_yes_btn));
        // The block goes to the server in the background; its answer hides the button.
        for (long end = System.currentTimeMillis() + 30000; blocked.findViewById(R.id.actionbar_attention_btn).isShown()
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(blocked.findViewById(R.id.actionbar_attention_btn).isShown());
        assertTrue(other.findViewById(R.id.actionbar_attention_btn).isShown());
    }
}
