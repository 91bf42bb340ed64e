package com.sylato.support.swipeback;

/**
 * Marks an activity whose window is already translucent, so swipe-back does not convert it.
 */
public interface SwipeBackCallback {
}
