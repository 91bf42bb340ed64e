/*
 * Draws a row of dots marking pages, with one dot shown as selected. setIndicatorCount rebuilds
 * the row and selects the first dot. selectIndicator moves the selection by swapping the
 * backgrounds of two dots, so indicatorViews must stay aligned with the child views.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;

public class EmotionIndicatorView extends LinearLayout{

    /**
     * Field initializers run after super, so getResources is available; both sizes are read once
     * per instance.
     */
    final int indicatorSize = getResources().getDimensionPixelOffset(R.dimen.indicator_size);
    final int indicatorMarginLeft = getResources().getDimensionPixelOffset(R.dimen.indicator_margin_left);

    @NonNull
    private ArrayList<View> indicatorViews;

    @NonNull
    private Context context;

    public EmotionIndicatorView(@NonNull Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        indicatorViews = new ArrayList<>();
    }

    public EmotionIndicatorView(Context context) {
        this(context, null);
    }

    public EmotionIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIndicatorCount(int count){
        // Clears the old dots so repeated calls do not stack them; a count of 0 or less leaves the
        // row empty.
        removeAllViews();
        indicatorViews.clear();
        for (int i = 0; i < count; i++) {
            //添加小圆点
            View pointView = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            pointView.setLayoutParams(params);
            // Only the dots after the first get a left margin, so spacing falls between dots; the
            // first dot starts selected.
            if(i==0){
                //首个默认选中
                pointView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            }else{
                //设置左边距
                params.leftMargin = indicatorMarginLeft;
                pointView.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            indicatorViews.add(pointView);
            this.addView(pointView);
        }
    }

    public void selectIndicator(int cancelIndex,int selectIndex){
        // A negative or equal pair becomes (0, 0), which the next check rejects, so such calls
        // change nothing: (-1, 2) becomes (0, 0) and returns. The caller must pass the previously
        // selected index as cancelIndex, since no other dot is reset.
        if(cancelIndex<0||selectIndex<0||selectIndex==cancelIndex){
            //下标不合法
            cancelIndex = 0;
            selectIndex = 0;
        }
        int count = indicatorViews.size();
        // An index beyond the current dots is ignored, e.g. with 5 dots a selectIndex of 5 does
        // nothing.
        if(cancelIndex>=count||selectIndex>=count||selectIndex==cancelIndex){
            return;
        }
        View cancelView = indicatorViews.get(cancelIndex);
        View selectView = indicatorViews.get(selectIndex);
        selectView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        cancelView.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
    }
}
