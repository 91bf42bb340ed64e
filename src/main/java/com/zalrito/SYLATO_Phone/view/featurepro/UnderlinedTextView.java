/*
 * Draws a solid bar underlineHeight pixels tall across the bottom edge, in underlinePaint's color.
 * It keeps room for the bar by adding underlineHeight to whatever bottom padding is passed to
 * setPadding. So getPaddingBottom returns the caller's value plus the bar height.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

public class UnderlinedTextView extends SylatoBoldTextView {
    private final Paint underlinePaint = new Paint();
    private int underlineHeight;

    public UnderlinedTextView(Context context) {
        super(context);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom + this.underlineHeight);
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        if (underlineHeightPx < 0) {
            underlineHeightPx = 0;
        }
        // Subtracting the old height before setPadding adds the new one stops the reserve from
        // stacking. For example, with a base of 10 and a height of 4, the padding is 14; changing
        // the height to 6 gives 14 - 4 + 6 = 16.
        if (underlineHeightPx != this.underlineHeight) {
            int previousHeight = this.underlineHeight;
            this.underlineHeight = underlineHeightPx;
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                    getPaddingBottom() - previousHeight);
        }
    }

    public void setUnderlineColor(int underlineColor) {
        if (underlinePaint.getColor() != underlineColor) {
            underlinePaint.setColor(underlineColor);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the underline
        canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(),
                underlinePaint);
    }
}
