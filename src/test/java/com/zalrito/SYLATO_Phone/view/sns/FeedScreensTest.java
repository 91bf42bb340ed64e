/*
 * Drives four legacy SNS feed screens against the local AppServer under Robolectric: a feed's
 * detail, a reader's profile, a friends list and a name search. Each test first calls reader(), so
 * every screen opens signed in. It then builds the activity from an Intent carrying either a
 * Parcelable user or feed model or a plain string extra. Each test settles or polls until text
 * served by the local server shows. The profile test also recreates its activity, the friends test
 * draws the window, and the search test reads the latest toast.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.groundDrawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The legacy SNS feed app's other screens: a feed's detail, a reader's profile (kept when the screen turns), friends, the friend search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FeedScreensTest {

    /**
     * Starts the server and signs in, then returns a user model with uid 20001 and a name; the
     * tests use it as an extra or only for the sign-in side effect.
     */
    static SnsUserModel reader() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        SnsUserModel user = new SnsUserModel();
        user.setUid("20001");
        user.setName("林小雨");
        return user;
    }

    @Test
    public void legacySnsFeedDetailListsTheFeedsComments() throws Exception {
        SnsFeedModel feed = new SnsFeedModel();
        feed.setId("9601");
        feed.setUser(reader());
        // The cast picks the Parcelable overload of putExtra for the feed model.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class)
                .putExtra(FeedDetailActivity.feedModelKey, (Parcelable) feed).putExtra(FeedDetailActivity.animKey, 1);
        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.list_view_container);
        // Settles for up to 120 rounds, stopping early once the list holds at least three entries;
        // if it never does, the loop simply ends and the later waitFor decides the outcome.
        for (int i = 0; i < 120 && list.getCount() < 3; i++) {
            settle();
        }
        // Out of touch mode the footer keeps the focus and scrolls the list past its rows, as in SnsFeedsTest.
        list.setSelection(0);
        assertNotNull(waitFor(detail, "粉色的晚霞太美了"));
    }

    @Test
    public void legacySnsFeedProfileKeepsItsFeedsWhenTurned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedProfilesActivity.class).putExtra("accessUser", (Parcelable) reader());
        ActivityController<FeedProfilesActivity> profile = Robolectric.buildActivity(FeedProfilesActivity.class, intent).setup();
        assertNotNull(waitFor(profile.get(), "日落的时候天空是粉色的"));
        // recreate() tears the activity down and builds it again, as a screen turn does, and the
        // same feed text must show in the new instance.
        assertNotNull(waitFor(profile.recreate().get(), "日落的时候天空是粉色的"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void legacySnsFeedFriendsListsWhomAReaderFollows() throws Exception {
        // Only the sign-in is used here; the friends list is asked for uid 9980.
        reader();
        SnsUserModel follower = new SnsUserModel();
        follower.setUid("9980");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedFriendActivity.class)
                .putExtra(FeedFriendActivity.userKeyArg, (Parcelable) follower);
        Activity friends = Robolectric.buildActivity(FeedFriendActivity.class, intent).setup().get();
        assertNotNull(waitFor(friends, "老周说车"));
        // This pixel check needs the NATIVE graphics mode set on this test to draw real pixels.
        groundDrawn(friends);
    }

    @Test
    public void legacySnsFeedSearchFindsReadersByName() throws Exception {
        reader();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedSearchActivity.class).putExtra("searchKey", "老周");
        Activity search = Robolectric.buildActivity(FeedSearchActivity.class, intent).setup().get();
        assertNotNull(waitFor(search, "老周说车"));
        // Under the search box, its button searches for what is typed anew: no other reader is called 小雨.
        View button = search.findViewById(R.id.search_btn);
        assertTrue(button.isShown() && button.getHeight() > 0);
        ((EditText) search.findViewById(R.id.search_et)).setText("小雨");
        button.performClick();
        String none = search.getString(R.string.channellist_search_nodata, "小雨");
        // Polls up to 120 settles until a toast exists and shows the no-data text; the null check
        // comes first because toast() dereferences the latest toast.
        for (int i = 0; i < 120 && (ShadowToast.getLatestToast() == null || !none.equals(toast())); i++) {
            settle();
        }
        assertEquals(none, toast());
    }

    /**
     * Reads the text from the toast's own view through its R.id.show TextView, so a toast must
     * already have been shown.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.show)).getText().toString();
    }
}
