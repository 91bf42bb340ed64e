package com.sylato.support.swipeback;

import android.app.Activity;

/**
 * Swipe-back for one activity: a drag from the left edge slides the page away and closes it.
 */
public interface SwipeBackPresent {
    void attachToActivity(Activity activity);

    void onPostCreate();

    void onDestroy();

    void setSwipeBackEnable(boolean enable);

    /** How wide the edge that starts a swipe is, as a part of the page width. */
    void setEdgeSizePercent(float percent);

    void setSwipeBackListener(SwipeBackListener listener);

    void addSwipeListener(SwipeBackListener listener);

    /** The callback that decides what a finished swipe does. */
    void setSwipeBackCallback(SwipeBackCallback2 callback);
}
