package com.sylato.support.swipeback;

/**
 * A swipe-back listener that also decides what a finished swipe does: by default it closes the
 * page; an override may keep the page instead.
 */
public abstract class SwipeBackCallback2 extends SwipeBackListener {
    SwipeBackPresentImpl present;

    /** Called when a swipe ends past the threshold; closes the page. */
    public void onSwipeBack(int state) {
        if (present != null) {
            present.finishActivity();
        }
    }
}
