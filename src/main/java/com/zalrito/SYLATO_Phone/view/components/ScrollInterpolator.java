package com.zalrito.SYLATO_Phone.view.components;

import android.view.animation.Interpolator;

/** The easing of the pull-to-refresh scrollers: fast at first, slowing to a stop (cubic ease-out). */
public class ScrollInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}
