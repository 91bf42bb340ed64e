/*
 * TextView that can paint a small filled dot in a fixed red, centered vertically at its left edge,
 * switched on and off with setShowPoint.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

@SuppressLint("AppCompatCustomView")
public class PointTextVIew extends TextView {
    private Paint dotPaint;
    private boolean showPoint;
    private int dotRadius;
    private int dotColor;

    public PointTextVIew(Context context) {
        super(context);
        init();
    }

    public PointTextVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dotColor = Color.parseColor("#FB4747");
        dotRadius = BitmapUtils.dpToPx(getContext(), 2.5f);
        // Horizontal padding is three radii on each side. The dot fills 0 to 2r on the left, which
        // leaves a gap of r before the text. This replaces any padding set from XML.
        setPadding(dotRadius * 3, 0, dotRadius * 3, 0);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPoint) {
            // The dot is centered at (r, height/2) and drawn after the text.
            canvas.drawCircle(dotRadius, getHeight() / 2, dotRadius, dotPaint);
        }
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
        invalidate();
    }
}
