/*
 * Swipes the animation demo's container and reads the background colour of its current page,
 * yellow first, then green. A long leftward drag moves to the next page, a short drag falls back,
 * and a rightward drag returns. A rightward drag on the first page keeps it. A drag that starts
 * forward and then swings back past its start also ends on the first page.
 */
package com.zalrito.SYLATO_Phone.anim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The three coloured pages of the animation demo turn with a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationDemoTest {

    /**
     * Reads the colour of the current page's background, and fails with a ClassCastException if
     * that background is not a ColorDrawable.
     */
    private static int colorOf(AnimContainerView container) {
        return ((ColorDrawable) container.getCurrentView().getBackground()).getColor();
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, 10 ms apart, all at y = 10,
     * then idles for 1 s so any settling animation completes.
     */
    private static void swipe(AnimContainerView container, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipesTurnThePagesAndStopAtTheEnds() {
        // setup() lays the container out, so getWidth() gives the real width for the drag
        // positions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnimContainerView container = (AnimContainerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        float w = container.getWidth();
        assertEquals(0xFFFFFF00, colorOf(container));
        // Dragging from 90% to 10% of the width moves the page by 80% to the left, which turns to
        // the green page.
        swipe(container, w * 0.9f, w * 0.1f);
        assertEquals(0xFF00FF00, colorOf(container));
        // A drag of 10% of the width is not enough to turn, so the green page stays.
        swipe(container, w * 0.5f, w * 0.4f);
        assertEquals("a short drag falls back", 0xFF00FF00, colorOf(container));
        swipe(container, w * 0.1f, w * 0.9f);
        assertEquals(0xFFFFFF00, colorOf(container));
        // A second rightward swipe on the first page has no page to go to.
        swipe(container, w * 0.1f, w * 0.9f);
        assertEquals("no page before the first", 0xFFFFFF00, colorOf(container));
    }

    @Test
    public void dragBackPastTheStartKeepsThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnimContainerView container = (AnimContainerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        float w = container.getWidth();
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.5f, 10, 0));
        // The drag first moves left by 20% of the width, toward the next page.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.3f, 10, 0));
        // It then swings right to 90%, 40% past where it started, toward the nonexistent page
        // before the first.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.9f, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 0.9f, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0xFFFFFF00, colorOf(container));
    }
}
