/*
 * Hosts an indicator drawable, sized to the padded content area. Its animation runs only while the
 * view is both attached and shown, and stops when the view is hidden or detached.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * The diagnostic page's loading indicator: three dots that animate while the view is shown.
 */
public class IndicatorLoadingView extends View {
    private final IndicatorDrawable indicator = new ThreeDotLoadingDrawable();

    public IndicatorLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator.setFillColor(0xFFD81E06);
        // Registering as the drawable's callback lets its invalidations redraw this view.
        // verifyDrawable has to accept the drawable for that to work.
        indicator.setCallback(this);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawing area is recomputed on every size change and kept inside the padding.
        indicator.applyRect(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also checks the ancestors' visibility, so hiding a parent stops the animation as
        // well.
        if (isShown() && isAttachedToWindow()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the view is attached while hidden, the animation waits for onVisibilityChanged.
        if (isShown()) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before super runs, so it never keeps running on a detached
        // view.
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
