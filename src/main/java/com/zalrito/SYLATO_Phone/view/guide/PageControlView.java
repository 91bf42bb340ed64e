/*
 * Draws a row of page indicator dots, one per page, highlighting the current one. setPageCount
 * must come first; each setCurrentPage call clears and rebuilds the whole row.
 */
package com.zalrito.SYLATO_Phone.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;

/**
 * （帮助页面中） PageControl视图
 *
 */
public class PageControlView extends LinearLayout {
    private Context context;//上下文环境
    private int pageCount;

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    //构造方法
    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    //构造方法
    public PageControlView(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * 显示页码指示
     * @param curPageNo 当前页码
     */
    public final void setCurrentPage(int curPageNo) {
        // The row is rebuilt from scratch, so calling this repeatedly does not pile up dots.
        this.removeAllViews();//移除所有子视图
        for (int i = 0; i < pageCount; i++) {
            ImageView image = new ImageView(context);
            
            //获取资源ID
            int resId=0;
            image.setScaleType(ImageView.ScaleType.CENTER);
            // For pageCount 3 and curPageNo 1 the row is plain, focused, plain; a page number
            // outside 0..pageCount-1 leaves every dot plain, and pageCount 0 leaves the row empty.
            if (curPageNo == i) {
                resId = R.drawable.page_indicator_focused;
            } else {
                resId = R.drawable.page_indicator;
            }
            image.setImageResource(resId);
            this.addView(image);
        }
    }

}
