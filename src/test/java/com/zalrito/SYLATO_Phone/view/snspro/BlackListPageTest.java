package com.zalrito.SYLATO_Phone.view.snspro;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A reader blocked from their homepage's confirm dialog, whose words read by day and at night, is listed on the blacklist page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class BlackListPageTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBlockedReaderIsListedOnTheBlacklistPage() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity homepage = SnsUserPagesTest.openHomepage("20002", "老周说车");
        assertNotNull(waitFor(homepage, "粉丝"));
        // The server lets the signed-in reader blacklist another reader: the more button shows.
        assertTrue(homepage.findViewById(R.id.actionbar_more).isShown());
        Fragment confirm = openConfirm(homepage);
        // The confirm's words read by day and, on the homepage opened at night, at night; so does the blacklist page's back.
        double byDay = Math.min(words(confirm), back(blacklist(homepage))), atNight;
        ThemeManager.toggleBlackTheme(homepage);
        try {
            Activity night = SnsUserPagesTest.openHomepage("20002", "老周说车");
            assertNotNull(waitFor(night, "粉丝"));
            atNight = Math.min(words(openConfirm(night)), back(blacklist(night)));
        } finally {
            ThemeManager.toggleBlackTheme(homepage);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        int toasts = ShadowToast.shownToastCount();
        confirm.getView().findViewById(R.id.sns_dialog_yes_btn).performClick();
        // The blacklist task sends the add to the server in the background and toasts once it has answered.
        for (long end = System.currentTimeMillis() + 30000; ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        Activity blacklist = blacklist(homepage);
        // As on the follow list, the footer takes the focus out of touch mode: back to the first row once it is there.
        ListView list = blacklist.findViewById(R.id.list_view_container);
        for (int i = 0; i < 600 && list.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        list.setSelection(0);
        assertNotNull(waitFor(blacklist, "老周说车"));
        // Each row has its button to take the reader off the list, which asks first.
        View remove = waitFor(blacklist, "移出");
        assertTrue(remove.isShown());
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((FragmentActivity) blacklist).getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.YES_NO_DIALOG_TAG));
    }

    /** A blacklisted reader's replies are left out of a comment list whose answer names no hidden users. */
    @Test
    public void aBlacklistedReadersRepliesAreLeftOut() {
        CommentFilter.updateBlockedAuthor("20002", true);
        try {
            AppCommentProResult comments = AppBasicProResult.convertFromJsonString(new AppCommentProResult(),
                    "{\"comments\":[{\"list\":[{\"auther_pk\":\"20002\"},{\"auther_pk\":\"20003\"}]}]}");
            new CommentFilter().filterComments(comments);
            assertEquals("20003", comments.getCommentContents().get(0).getCommentWriters().get(0).getAutherPk());
        } finally {
            CommentFilter.updateBlockedAuthor("20002", false);
        }
    }

    private static Activity blacklist(Activity homepage) {
        return Robolectric.buildActivity(SnsBlackListActivity.class, SnsBlackListActivity.newIntent(homepage,
                SnsFriendActivity.PageType.isBlackListFragment, SnsUserStore.getSnsUser(homepage))).setup().get();
    }

    /** The contrast of the page's back arrow at its edge on the bar just right of it, above the title. */
    private static double back(Activity page) {
        View back = page.findViewById(R.id.actionbar_back);
        return BoxTests.contrast(back, back.getWidth() - 1, 2, back.getWidth() + 5, 3);
    }

    private static Fragment openConfirm(Activity homepage) {
        homepage.findViewById(R.id.actionbar_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) homepage).getSupportFragmentManager().findFragmentByTag(SnsBlackListDialogFragment.dialogTag);
    }

    /** The least contrast of the confirm's message and its two buttons' words. */
    private static double words(Fragment confirm) {
        double least = 21;
        for (int id : new int[]{R.id.sns_blacklist_message, R.id.sns_dialog_no_btn, R.id.sns_dialog_yes_btn}) {
            least = Math.min(least, BoxTests.contrast(confirm.getView().findViewById(id)));
        }
        return least;
    }
}
