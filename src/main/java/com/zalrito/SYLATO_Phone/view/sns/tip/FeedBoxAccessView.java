/*
 * Holds two optional tip text views and a TipPopupWindow. hideTips makes both views invisible and
 * dismisses the popup, ignoring any exception the dismiss throws. It also runs automatically when
 * this view is detached from its window, so the popup does not outlive the layout.
 */
package com.zalrito.SYLATO_Phone.view.sns.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedBoxAccessView extends LinearLayout {

    private TextView primaryView;
    private TextView secondaryView;
    private String text = null;
    private boolean visible = true;

    private TipPopupWindow popup ; // 提示popup
    private int offsetX = 0;
    private int offsetY = 0;

    public FeedBoxAccessView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 隐藏提示
     */
    public void hideTips(){
        if(primaryView != null){
            primaryView.setVisibility(View.INVISIBLE);
        }
        if(secondaryView != null){
            secondaryView.setVisibility(View.INVISIBLE);
        }

        // A null popup is skipped, and any exception from dismiss is swallowed, so hiding never
        // throws.
        if(popup != null){
            try{
                popup.dismiss();
            }catch(Exception e){
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图布局消失，隐藏当前popup
        this.hideTips();
    }

}
