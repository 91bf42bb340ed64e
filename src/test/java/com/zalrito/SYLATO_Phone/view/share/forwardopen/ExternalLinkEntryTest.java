/*
 * Follows links of the app's own scheme the way an outside app would open them. The shared follow
 * helper starts the server, passes the first-run agreement and its permission request when they
 * appear, and waits for the entry screen to finish. Each test then reads, in order, the activities
 * that the entry started. settle() alternates main-looper idling with a short sleep, so work from
 * background threads can post back.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A link of the app's own scheme, opened from outside, opens the main screen and then what the link names: a page, an article. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkEntryTest {

    @Test
    public void aLinkToAPageOpensTheMainScreenAndThePage() throws Exception {
        // For a url= link, the page is the first activity started and the main screen the second.
        ForwardOpenModelActivity entry = follow("zakeriphone://url=https://example.org/event.html", 0);
        Intent page = shadowOf(entry).getNextStartedActivity();
        // The extras are the failure message, so a wrong url shows everything the intent carried.
        assertTrue(String.valueOf(page.getExtras()), page.getStringExtra("url").startsWith("https://example.org/event.html"));
        Intent main = shadowOf(entry).getNextStartedActivity();
        assertEquals(BoxViewActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is marked as opened from a push.
        assertTrue(main.getBooleanExtra("args_open_from_push", false));
    }

    @Test
    public void aLinkToAnArticleOpensTheArticle() throws Exception {
        Intent article = shadowOf(follow("zakeriphone://pk=a002", 0)).getNextStartedActivity();
        assertEquals(SnsArticleContentActivity.class.getName(), article.getComponent().getClassName());
    }

    @Test
    public void aLinkReopenedFromRecentsOnlyBringsBackTheMainScreen() throws Exception {
        // With FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY the same article link should bring back only
        // the main screen.
        ForwardOpenModelActivity entry = follow("zakeriphone://pk=a002", Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // Twenty more settle rounds (at least 2 s) give a late start of the article time to be
        // recorded, so its absence means something.
        for (int i = 0; i < 20; i++) {
            settle();
        }
        List<String> opened = new ArrayList<>();
        // Drains every recorded start; intents with no component are left out of the list.
        for (Intent next; (next = shadowOf(entry).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                opened.add(next.getComponent().getClassName());
            }
        }
        assertEquals(Collections.singletonList(BoxViewActivity.class.getName()), opened);
    }

    /** Opens the link from outside, agrees to the first-run agreement and grants what it asks, until the entry is done. */
    private static ForwardOpenModelActivity follow(String uri, int flags) throws Exception {
        // Each link is followed with the server running.
        AppServer.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        link.addFlags(flags);
        // Tying the intent to the app's package keeps it to this app.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ForwardOpenModelActivity entry = Robolectric.buildActivity(ForwardOpenModelActivity.class, link).setup().get();
        settle();
        // Once agreed to in this process (an earlier test), the agreement is not asked again.
        if (!entry.getSupportFragmentManager().getFragments().isEmpty()) {
            View agree = entry.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.private_info_agree_btn);
            agree.performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission asked
            // for is reported as granted.
            entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        // Up to 300 settle rounds (at least 30 s) until the entry screen finishes.
        for (int i = 0; i < 300 && !entry.isFinishing(); i++) {
            settle();
        }
        // One more settle after finishing lets starts posted during the finish be recorded before
        // the tests read them.
        settle();
        assertTrue(entry.isFinishing());
        return entry;
    }

    /**
     * Idles the main looper, sleeps 100 ms for background threads, then idles again to run what
     * they posted.
     */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
