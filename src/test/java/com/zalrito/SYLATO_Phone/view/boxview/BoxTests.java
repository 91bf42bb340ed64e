package com.zalrito.SYLATO_Phone.view.boxview;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the box part's screen tests share (texts are found with TopicPostListTest.find/waitFor):
 * letting the main looper and the app's background tasks run, and the view a tap on a text goes to.
 */
public final class BoxTests {

    private BoxTests() {
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The nearest view from the given one up that takes clicks. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
