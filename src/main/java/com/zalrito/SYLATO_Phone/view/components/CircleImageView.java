/*
 * Draws the disc first and then the image clipped to the same circle, so the disc shows wherever
 * the image is transparent or does not reach the circle's edge.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a circle over a filled disc of the given colour; with setShowCircle(false)
 * it draws as a plain image.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final float radius;
    private boolean showCircle = true;

    public CircleImageView(Context context, int circleColor, float radiusDp) {
        super(context);
        circlePaint.setColor(circleColor);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, getResources().getDisplayMetrics());
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.TRANSPARENT);
        // No disc colour and no fixed radius, so the circle fills the view's shorter side.
        radius = 0;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showCircle) {
            super.onDraw(canvas);
            return;
        }
        // A fixed radius is capped at half the shorter side: 40dp at density 2 is 80 px, and in a
        // 120x100 view r becomes 50.
        float r = radius > 0 ? Math.min(radius, Math.min(getWidth(), getHeight()) / 2f) : Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, circlePaint);
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        // The clip is saved and restored around the image draw, so it does not carry over to later
        // drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
