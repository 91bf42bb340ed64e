/*
 * Runs the show-user settings screen against the local AppServer: the test starts the server,
 * signs a reader in with the post-comments helper, builds the screen through its whole lifecycle
 * and polls its views for the reader's name and intro.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;

import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The show-user screen loads the signed-in reader from the server (LoadUserTask) and
 * lists the name and intro.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowUserSettingsTest {

    @Test
    public void showsTheSignedInUser() throws Exception {
        AppServer.start();
        // Signing in comes before the activity is built, so a reader is already signed in when the
        // screen starts its load during setup().
        PostCommentsTest.signIn();
        SettingShowUserActivity activity = Robolectric.buildActivity(SettingShowUserActivity.class).setup().get();
        // The assertion fails if waitFor gives back null, that is, if the text never shows while
        // it waits.
        assertNotNull(waitFor(activity, "林小雨"));
        assertNotNull(waitFor(activity, "喜欢旅行和摄影"));
    }
}
