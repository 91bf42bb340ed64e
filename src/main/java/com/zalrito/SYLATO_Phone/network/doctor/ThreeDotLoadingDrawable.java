/*
 * Loading indicator of three dots in a row that pulse in size while the whole row spins.
 * createAnimators returns two endless one-second animators, one for scale from 0.5 to 1 and back,
 * one for rotation from 0 to 360. Each update stores its value in a field and calls refresh, so
 * the next drawIndicator uses it.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ThreeDotLoadingDrawable extends IndicatorDrawable {

    private float scale;
    private float rotation;

    public ThreeDotLoadingDrawable(){
        scale = 0.5f;
    }

    @Override
    public void drawIndicator(Canvas canvas, Paint paint) {
        // Spacing and radius are both a tenth of the width: width 100 gives radius 10 and dot
        // centres at x 20, 50 and 80.
        float circleSpace = getWidth() / 10;
        float circleRadius = circleSpace;
        float sX = getWidth() / 2;
        float sY = getHeight() / 2;
        // Rotation is applied before the per-dot saves, so all dots turn together about the
        // centre; each save and restore limits translate and scale to one dot.
        canvas.rotate(rotation, getCenterX(), getCenterY());
        //1
        canvas.save();
        canvas.translate(sX - circleSpace * 2 - circleRadius, sY);
        // Scale shrinks the drawn radius, so at 0.5 a radius of 10 draws as 5.
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, circleRadius, paint);
        canvas.restore();

        //2
        canvas.save();
        canvas.translate(sX, sY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, circleRadius, paint);
        canvas.restore();

        //3
        canvas.save();
        canvas.translate(sX + circleSpace * 2 + circleRadius, sY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, circleRadius, paint);
        canvas.restore();
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> valueAnimatorList = new ArrayList<>();
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.5f,1f,0.5f);
        scaleAnimator.setDuration(1000);
        // -1 is ValueAnimator.INFINITE, so the pulse repeats until the animator is stopped.
        scaleAnimator.setRepeatCount(-1);
        putUpdateListener(scaleAnimator, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                refresh();
            }
        });

        // Ending at 360, which looks the same as 0, lets each repeat start without a visible jump.
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0f,180f,360f);
        putUpdateListener(rotationAnimator, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                refresh();
            }
        });
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(-1);

        // Both animators share a one-second duration, so one pulse lines up with one full turn.
        valueAnimatorList.add(scaleAnimator);
        valueAnimatorList.add(rotationAnimator);
        return valueAnimatorList;
    }
}
