package com.zalrito.SYLATO_Phone.view.sns;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 139: the legacy SNS feed app: its home tab lists the signed-in reader's dynamics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FeedHomeTest {

    @Test
    public void legacySnsFeedAppListsTheReadersDynamics() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity home = Robolectric.buildActivity(FeedHomeActivity.class).setup().get();
        assertNotNull(waitFor(home, "日落的时候天空是粉色的"));
    }
}
