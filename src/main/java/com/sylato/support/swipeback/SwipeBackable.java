package com.sylato.support.swipeback;

/**
 * Marks a page whose window turns translucent as soon as it is shown, so the page below shows
 * through from the first swipe.
 */
public interface SwipeBackable {
}
