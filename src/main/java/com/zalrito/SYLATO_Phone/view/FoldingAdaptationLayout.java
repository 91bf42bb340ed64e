/*
 * A ConstraintLayout whose default child params pin all four edges to the parent and use zero
 * size, so each child fills the parent. When the screen's aspect value is 0.6 or more, the params
 * also set a 9:16 ratio. addView(child, index) always applies these params and replaces any params
 * the child already had.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

public class FoldingAdaptationLayout extends ConstraintLayout {

    public FoldingAdaptationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FoldingAdaptationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A zero width and height mean match-constraints, so the child's size comes from the
        // parent constraints and the ratio.
        LayoutParams params = new LayoutParams(0,0);
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        params.bottomToBottom = LayoutParams.PARENT_ID;
        int [] sp = SystemUtils2.getScreenSize(this.getContext());
        // Float division of the two size values, e.g. 1080 and 1920 give 0.5625, below 0.6, so no
        // ratio is set, while 1600 and 2400 give about 0.667, which applies 9:16.
        if((float)sp[0]/sp[1] >= 0.6){
            params.dimensionRatio = "9:16";
        }
        return params;
    }

    @Override
    public void addView(View child, int index) {
        addView(child,index, generateDefaultLayoutParams());
    }
}
