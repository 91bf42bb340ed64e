/*
 * LinearLayout whose measured width and height can be capped. onMeasure shrinks the incoming size
 * to maxWidth or maxHeight before the normal LinearLayout measuring, and each setter stores its
 * cap and requests a new layout so the cap takes effect on the next measure pass.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SnackbarLayout extends LinearLayout {

    /** 最大宽度 */
    private int maxWidth;

    /** 最大高度 */
    private int maxHeight;

    public SnackbarLayout(Context context) {
        super(context);
        // Integer.MAX_VALUE means no cap, since no measure-spec size exceeds it.
        maxWidth = Integer.MAX_VALUE;
        maxHeight = Integer.MAX_VALUE;
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnackbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = Integer.MAX_VALUE;
        maxHeight = Integer.MAX_VALUE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only the size is lowered and the parent's mode is kept: AT_MOST 1080 with maxWidth 600
        // becomes AT_MOST 600, while a spec of size 0 is left alone.
        if (maxWidth < widthSize) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        if (maxHeight < heightSize) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
