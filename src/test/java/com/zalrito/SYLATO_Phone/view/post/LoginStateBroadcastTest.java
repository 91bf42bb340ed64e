/*
 * Drives a follow asked for while signed out through to the server. It opens the circle list, taps
 * into a circle's post list and taps the not-following header. It then checks that a login screen
 * is started and that TopicCache holds nothing for d1. Next it stores login info through
 * AppSettings and sends the DLOSEDID_SETTING broadcast with flag 1 from the post list. Finally it
 * idles the main looper before checking that the header is hidden and d1 is cached.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Following a circle while signed out asks for a login first; the login-state broadcast
 * that the account screens send then follows it on the server, and the app keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateBroadcastTest {

    @Test
    public void aFollowAskedBeforeLoginIsSentOnceTheLoginIsBroadcast() throws Exception {
        AppServer.start();
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        View circle = TopicPostListTest.waitFor(topics, "跑步圈");
        // waitFor yields the view holding the circle's name, which need not be the clickable one,
        // so the walk climbs parents until one has a click listener.
        while (!circle.hasOnClickListeners()) {
            circle = (View) circle.getParent();
        }
        circle.performClick();
        // The post list is built from the intent the circle's click started, so it gets the extras
        // the list put there.
        Activity posts = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        View follow = posts.findViewById(R.id.header_not_follow);
        // At most 1500 rounds of 50 ms looper time plus a 20 ms real sleep let the background load
        // land. The loop ends early once the header shows; if it never shows, the click below
        // still goes ahead.
        for (int i = 0; i < 1500 && !follow.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        follow.performClick();
        Intent login = shadowOf(posts).getNextStartedActivity();
        assertEquals(SnsLoginActivity.class.getName(), login.getComponent().getClassName());
        // Before login the tap only starts the login screen, so d1 must not be cached yet.
        assertNull(TopicCache.findTopic("d1"));

        AppSettings.getInstance(posts).saveLoginInfo("20001", null, "token-20001", "lin@example.com");
        Intent loggedIn = new Intent("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        loggedIn.putExtra("intent_action_dlosedid_flag_key", 1);
        posts.sendBroadcast(loggedIn);
        // The circle list below reloads at the same broadcast: wait for the follow's answer and that reload.
        Fragment circles = topics.getSupportFragmentManager().findFragmentByTag("TopicFragment");
        // The same 1500-round bound applies, about 75 s of looper time at most. Both conditions
        // must clear, or the TopicCache check could run before the list's reload is done.
        for (int i = 0; i < 1500 && (follow.isShown() || LoaderManager.getInstance(circles).hasRunningLoaders()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(follow.isShown());
        assertNotNull(TopicCache.findTopic("d1"));
    }
}
