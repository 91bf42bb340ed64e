/*
 * Moves the page horizontally into place over the platform's medium animation time.
 */
package com.zalrito.SYLATO_Phone.view.components.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 刷新时的过渡动画：页面从右边滑入，滑过一个屏宽。
 */
public class SlideAnimation extends TranslateAnimation {

    public SlideAnimation(View page, Context context, int width, int height) {
        // The page starts width pixels to the right and ends at 0: with width 1080 it slides in
        // 1080 px.
        super(width, 0, 0, 0);
        setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
}
