/*
 * A RadioButton that keeps its left compound drawable beside its text and centres the pair
 * horizontally, by shifting the canvas before the normal drawing.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

@SuppressLint("AppCompatCustomView")
public class DrawableLeftCenterTextView extends RadioButton {
    public DrawableLeftCenterTextView(Context context) {
        super(context);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            // With no left drawable the canvas is left where it is and the button draws as usual.
            if (drawableLeft != null) {
                Paint textPaint = getPaint();
                // The whole text is measured as one line.
                String text = getText().toString();
                float textLen = textPaint.measureText(text);
                float drawablePadding;
                drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                // Half of the width left over becomes the shift; a width of 300 with text 100,
                // drawable 24 and padding 8 gives len 132 and a shift of 84.
                float len = textLen + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - len) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
