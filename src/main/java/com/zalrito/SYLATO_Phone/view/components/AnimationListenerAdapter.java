package com.zalrito.SYLATO_Phone.view.components;

import android.view.animation.Animation;

/** An Animation.AnimationListener with empty callbacks, so callers override only what they need. */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
