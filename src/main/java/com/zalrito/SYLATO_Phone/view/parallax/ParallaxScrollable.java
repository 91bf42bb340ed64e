/*
 * ParallaxAnimatorLayout implements this, forwarding scroll updates and reset to its animation
 * view.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

public interface ParallaxScrollable {
    void onScroll(float scrollOffset, int scrollX, int scrollY, int pageCount);
    void reset();
}
