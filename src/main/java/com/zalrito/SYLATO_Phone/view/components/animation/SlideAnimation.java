package com.zalrito.SYLATO_Phone.view.components.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The page transition of the old screens: the page slides in from the right edge of the screen.
 */
public class SlideAnimation extends TranslateAnimation {

    public SlideAnimation(View view, Context context, int screenWidth, int screenHeight) {
        super(screenWidth, 0, 0, 0);
        setDuration(300);
        setInterpolator(new DecelerateInterpolator());
    }
}
