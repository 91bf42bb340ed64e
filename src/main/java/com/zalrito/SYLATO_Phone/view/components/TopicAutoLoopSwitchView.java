/*
 * Calls stopTimer from every constructor to set up a peek-style pager with the inherited view
 * pager: neighbouring pages stay visible through padding and a page margin, and the indicator view
 * is hidden.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.R;

public class TopicAutoLoopSwitchView extends AutoLoopSwitchView{

    public TopicAutoLoopSwitchView(Context context) {
        super(context);
        stopTimer();
    }

    public TopicAutoLoopSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stopTimer();
    }

    public TopicAutoLoopSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stopTimer();
    }

    public TopicAutoLoopSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        stopTimer();
    }

    public void stopTimer() {
        // Returns without changes if the inherited pager is still null.
        if(viewPager == null){
            return;
        }
        // With clipping off and equal side padding, the pages beside the current one are drawn
        // inside the padding, separated by the page margin.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setPadding((int)getResources().getDimension(R.dimen.feature_pro_viewpager_padding), 0,(int)getResources().getDimension(R.dimen.feature_pro_viewpager_padding), 0);
        viewPager.setPageMargin((int)getResources().getDimension(R.dimen.feature_pro_viewpager_margin));
        if(indicatorView != null){
            indicatorView.setVisibility(GONE);
        }

    }

}
