/*
 * Supplies a scroll-state code; touch scrolling makes the overscroll layout choose vertical
 * pulling.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview;

public interface ScrollStateSource {
    int getScrollState();
}
