/*
 * Measures like a normal FrameLayout, then overrides its own height so the view has a 16:9 shape
 * based on the measured width.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrameWrapperView extends FrameLayout{
    public FrameWrapperView(@NonNull Context context) {
        super(context);
    }

    public FrameWrapperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameWrapperView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Integer division runs before the multiplication: a width of 1080 gives 1080/16 = 67,
        // then 67*9 = 603 instead of 607.5. Children keep the sizes from the original height spec.
        setMeasuredDimension(measuredWidth,measuredWidth/16*9);
    }
}
