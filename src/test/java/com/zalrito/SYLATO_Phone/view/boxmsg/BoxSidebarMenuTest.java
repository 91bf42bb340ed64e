/*
 * Checks the side menu fragment on its own: after the local server is started and a reader signed
 * in, a plain FragmentActivity hosts it, the test waits for a message row's text and taps the row,
 * then reads the profile intent the host was asked to start.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.sns.FeedProfilesActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The legacy side menu (which nothing in the program creates) in a plain host loads the
 * signed-in reader's unread friend messages from the stand-in; a tapped message opens the profile
 * of whoever left it.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxSidebarMenuTest {

    @Test
    public void legacySidebarMessageOpensProfile() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist before the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BoxSidebarMenuFragment()).commitNow();

        View row = TopicPostListTest.waitFor(host, "老周说车");
        // The found text sits inside the row; climbing to the first parent with a click listener
        // reaches the row itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedProfilesActivity.class.getName(), opened.getComponent().getClassName());
        // accessUser is the message's author, 20002, and user is the signed-in reader, 20001.
        assertEquals("20002", ((SnsUserModel) opened.getParcelableExtra("accessUser")).getUid());
        assertEquals("20001", ((SnsUserModel) opened.getParcelableExtra("user")).getUid());
        assertEquals(3, opened.getIntExtra(FeedProfilesActivity.fromAnimKey, 0));
    }
}
