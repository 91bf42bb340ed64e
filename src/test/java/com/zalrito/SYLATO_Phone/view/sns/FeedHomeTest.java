package com.zalrito.SYLATO_Phone.view.sns;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The legacy SNS feed app: its home tab lists the signed-in reader's dynamics, and its bottom bar switches tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FeedHomeTest {

    @Test
    public void legacySnsFeedAppListsTheReadersDynamics() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        FragmentActivity home = Robolectric.buildActivity(FeedHomeActivity.class).setup().get();
        assertNotNull(waitFor(home, "日落的时候天空是粉色的"));
        // A finger on the bar's third tab (我的动态) opens the reader's own dynamics.
        BoxTests.tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.menu_bottom)).getChildAt(0)).getChildAt(2));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_content) instanceof FeedMyFeedFragment);
    }
}
