package com.sylato.support.swipeback;

/**
 * Events of a swipe-back gesture. Override what is needed.
 */
public abstract class SwipeBackListener {
    /** The gesture is idle. */
    public static final int STATE_IDLE = 0;
    /** A finger drags the page. */
    public static final int STATE_DRAGGING = 1;
    /** The page slides back or out after release. */
    public static final int STATE_SETTLING = 2;

    public void onSwipeStateChanged(int state) {
    }

    /**
     * @param fraction how far the page is moved, 0 to 1 of its width
     * @param offset   the page's offset in pixels
     */
    public void onSwipeProgress(float fraction, int offset) {
    }

    public void onSwipeOffsetChanged(int offset) {
    }

    /** The drag passed the point where release closes the page. */
    public void onSwipeOverThreshold() {
    }

    /** The page is closed by a swipe. */
    public void onSwipeBack() {
    }
}
