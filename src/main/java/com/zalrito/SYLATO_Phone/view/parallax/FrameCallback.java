/*
 * Single-method callback that MinusScreenAnimateView passes to the controller as its completion
 * listener.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

public interface FrameCallback {
    void onFrame();
}
