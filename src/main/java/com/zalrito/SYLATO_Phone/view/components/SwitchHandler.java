package com.zalrito.SYLATO_Phone.view.components;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of a SwitcherView, on which its SwitchAnimator runs the slide.
 */
class SwitchHandler extends Handler {
    SwitchHandler(SwitcherView view) {
        super(Looper.getMainLooper());
    }
}
