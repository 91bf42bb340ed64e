/*
 * Draws a clock face with an hour hand and a minute hand that turn about the centre of the face.
 * The drawables are loaded in the constructor, laid out from their intrinsic sizes in
 * onSizeChanged, and painted in onDraw only while the running flag is set. As a ValueAnimator
 * update listener, it takes each animated value as the minute angle, moves the hour angle on by a
 * fixed step, and asks for a redraw. The other animator callbacks do nothing.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * loading 中的时钟
 */
public class ClockLoadingView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    Drawable clockFace;
    Drawable minuteHand;
    Drawable hourHand;

    int width;
    int height;

    /**
     * Angles are in degrees and are applied as canvas rotations about the face centre, which lies
     * at the view's horizontal middle and half the face's intrinsic height from the top.
     */
    float hourAngle = 0;
    float minuteAngle = 0;

    boolean running = false;
    /**
     * This is the hour-hand advance per animation frame, so it takes 720 updates to wrap from 0
     * back to 0.
     */
    final float angleStep = 0.5f;
    /**
     * Set on the canvas before drawing so that the rotated bitmaps are drawn with anti-aliasing
     * and bitmap filtering.
     */
    PaintFlagsDrawFilter drawFilter;

    public ClockLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Protected so that a subclass can supply other drawables. It runs from the constructor,
     * before any layout.
     */
    protected void loadDrawables() {
        clockFace = getResources().getDrawable(R.drawable.global_loading_clock);
        minuteHand = getResources().getDrawable(R.drawable.global_loading_minute);
        hourHand = getResources().getDrawable(R.drawable.global_loading_hour);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The face is centred horizontally and aligned to the top. For example, w = 200 with a
        // 100x100 face gives bounds (50, 0, 150, 100).
        clockFace.setBounds(w / 2 - clockFace.getIntrinsicWidth() / 2, 0, w / 2 + clockFace.getIntrinsicWidth() / 2,
                clockFace.getIntrinsicHeight());
        // Each hand is centred horizontally, and its bottom edge sits half the hand's width below
        // the face centre, so it points upward from the pivot. For example, a face height of 100
        // and a 10x40 hand give top = 50 + 5 - 40 = 15 and bottom = 55.
        minuteHand.setBounds(w / 2 - minuteHand.getIntrinsicWidth() / 2, clockFace.getIntrinsicHeight()
                / 2 + minuteHand.getIntrinsicWidth() / 2 - minuteHand.getIntrinsicHeight(), w / 2
                + minuteHand.getIntrinsicWidth() / 2, clockFace.getIntrinsicHeight() / 2
                + minuteHand.getIntrinsicWidth() / 2);
        hourHand.setBounds(w / 2 - hourHand.getIntrinsicWidth() / 2, clockFace.getIntrinsicHeight()
                / 2 + hourHand.getIntrinsicWidth() / 2 - hourHand.getIntrinsicHeight(), w / 2
                + hourHand.getIntrinsicWidth() / 2, clockFace.getIntrinsicHeight() / 2
                + hourHand.getIntrinsicWidth() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            canvas.setDrawFilter(drawFilter);
            clockFace.draw(canvas);
            canvas.save();
            // The hour rotation stays in effect when the minute hand is drawn, so the minute hand
            // shows at hourAngle + minuteAngle. The save/restore pair limits both rotations to
            // this frame.
            canvas.rotate(hourAngle, width / 2, clockFace.getIntrinsicHeight() / 2);
            hourHand.draw(canvas);
            canvas.rotate(minuteAngle, width / 2, clockFace.getIntrinsicHeight() / 2);
            minuteHand.draw(canvas);
            canvas.restore();
        }

    }

    //the animator updata method
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The minute angle comes straight from the animator, and the cast needs a float-valued
        // animator. The hour angle grows by one step per update, so its speed follows the frame
        // rate rather than elapsed time.
        minuteAngle = (Float) animation.getAnimatedValue();
        hourAngle += angleStep;
        if (hourAngle >= 360) {
            hourAngle = 0;
        }
        // postInvalidate lets the redraw be requested from any thread.
        postInvalidate();
    }

    //we not use it
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    //we not use it
    @Override
    public void onAnimationEnd(Animator animation) {
    }

    //we not use it
    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    //we not use it
    @Override
    public void onAnimationStart(Animator animation) {
    }
}
