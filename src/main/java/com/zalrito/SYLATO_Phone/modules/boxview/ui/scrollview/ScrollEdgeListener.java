/*
 * One callback the overscroll layout invokes on each move while over-scrolled.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview;

public interface ScrollEdgeListener {
    void onEdgeReached();
}
