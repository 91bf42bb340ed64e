/*
 * Draws one stroked arc whose sweep follows a progress value from 0 to 100, inset by the padding
 * and by half the stroke width. Each setter clamps or recolours the value and invalidates, so
 * onDraw repaints with the new state.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 圆环进度: draws an arc from the top, clockwise, covering progress out of 100.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Two dp wide, so at density 3 the stroke is 6 pixels.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * @param colorRes an R.color id
     */
    public void setProgColor(int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so the oval moves inward by half the stroke
        // width to keep it from being clipped.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Progress 25 gives a 90-degree sweep. With useCenter false only the arc is drawn, with no
        // wedge to the centre.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
    }
}
