/*
 * FrameLayout that wraps a NoPaddingTextView. It stretches every added child to fill it, finds the
 * text child lazily, and grows its own measured size by that child's padding.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 包含了一个 NoPaddingTextView 的布局，和 NoPaddingTextView 关联紧密
 */
public class NoPaddingTextViewLL extends FrameLayout{

    public NoPaddingTextViewLL(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NoPaddingTextViewLL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // -1 is MATCH_PARENT. This changes the caller's params object before it is stored,
        // whatever size the layout file asked for.
        params.width = -1;
        params.height = -1;
        super.addView(child, index, params);
    }

    @Nullable
    private NoPaddingTextView textView;

    @Nullable
    public NoPaddingTextView getTextView() {
        // Only child 0 is checked. Once a match is cached it is kept even if children change
        // later. If there is no match, the lookup runs again on the next call.
        if (textView == null && getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof NoPaddingTextView) {
                textView = (NoPaddingTextView) view;
            }
        }
        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        TextView tv = getTextView();
        if (tv != null) {
            // Example: measured at 100x40 with a text padding of 4 on each side, the result is
            // 108x48. This size is set after the parent measure, so it is not clamped to the
            // measure specs.
            setMeasuredDimension(getMeasuredWidth() + tv.getPaddingLeft() + tv.getPaddingRight(),
                    getMeasuredHeight() + tv.getPaddingTop() + tv.getPaddingBottom());
        }
    }

}
