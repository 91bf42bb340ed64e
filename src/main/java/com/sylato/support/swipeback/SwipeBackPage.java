package com.sylato.support.swipeback;

/**
 * Marks a page that is never closed by a swipe (splash and cover pages).
 */
public interface SwipeBackPage {
}
