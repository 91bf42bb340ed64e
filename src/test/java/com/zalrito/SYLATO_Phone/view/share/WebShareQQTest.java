/*
 * Opens the QQ share relay screen with a title and a web URL, then waits on the main looper for
 * the screen to finish. Finishing is taken as the sign that the share was started and its answer
 * came back.
 */
package com.zalrito.SYLATO_Phone.view.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QQ relay starts the QQ share and finishes when QQ answers. */
@RunWith(RobolectricTestRunner.class)
public class WebShareQQTest {

    @Test
    public void relayFinishesWhenQqAnswers() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppService.getInstance().setContext(app);
        // Marks the user agreement as accepted before the relay starts, so setup is not held up by
        // it.
        LaunchPreferences.getInstance(app).setUserAgreed();
        Bundle args = new Bundle();
        args.putString("title", "T");
        args.putString("web_url", "http://a.example/p");
        // The intent comes from the relay's own createIntent, which carries the "title" and
        // "web_url" arguments.
        WebShareQQActivity activity = Robolectric.buildActivity(WebShareQQActivity.class,
                WebShareQQActivity.createIntent(app, args)).setup().get();
        // Up to 600 rounds of 50 ms (about 30 s), idling the main looper each round so callbacks
        // from background work can finish the activity. The loop ends as soon as isFinishing() is
        // true.
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
