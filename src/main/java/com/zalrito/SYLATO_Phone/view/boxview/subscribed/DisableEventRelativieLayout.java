/*
 * Intercepts every touch event while not resumed, so no child receives input until setResume(true)
 * is called. resumed starts false, so the layout blocks input by default.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DisableEventRelativieLayout extends ConstraintLayout{

    private boolean resumed = false;

    public DisableEventRelativieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResume(boolean resumed){
        this.resumed = resumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!resumed){
            return  true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
