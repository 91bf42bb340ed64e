package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * The top tip bar that fades in and out in place instead of sliding.
 */
public class AlphaGlobalTipText extends GlobalTipText {

    public AlphaGlobalTipText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTip(int showTextType, String text) {
        showText(showTextType, text);
    }

    public void hideTip() {
        startDismiss();
    }

    public void switchSkin() {
        updateBackgroundColor();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        super.onAnimationUpdate(valueAnimator);
        // The slide distance becomes the fade: at the full bar height the bar is invisible.
        if (viewHeight > 0) {
            setAlpha(1f - Math.min(1f, Math.abs(offsetY) / viewHeight));
        }
        offsetY = 0;
    }
}
