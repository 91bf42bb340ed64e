/*
 * Lets BorderImageView measure, then keeps the measured width and sets the height to width times
 * widthHeightScale, truncated: width 301 at scale 0.5 gives height 150, and the default 1 makes
 * the view square.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;

public class FixSizeBorderImageView extends BorderImageView {

    private float widthHeightScale = 1f;
    public FixSizeBorderImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public float getWidthHeightScale() {
        return widthHeightScale;
    }

    public void setWidthHeightScale(float widthHeightScale) {
        this.widthHeightScale = widthHeightScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = this.getMeasuredWidth();
        final int height = (int)(this.getMeasuredWidth()*widthHeightScale);

        setMeasuredDimension(width, height);
    }

}
