/*
 * Holds a layer of child views and slides the whole layer sideways by one screen width, using a
 * Scroller stepped in computeScroll. Children are placed only by attachView, which measures and
 * lays each one out at the given rectangle; onLayout does nothing, so those positions are kept.
 * startSlide chooses the direction by comparing its two arguments, then animates from the current
 * scrollX over 350 ms.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;

public class BackgrundView extends ViewGroup {

    /**
     * Public so other code can read the scroll animation's progress; created by every constructor.
     */
    public Scroller scroller = null;// 滚动器
    private AccelerateDecelerateInterpolator accelerateInterpolator = null;
    private LayoutProvider controller = null;
    private DecelerateInterpolator decelerateInterpolator=null;

    public BackgrundView(Context context,  LayoutProvider controller) {
        super(context);
        // 设置View 的滚动器
        decelerateInterpolator = new DecelerateInterpolator();
        scroller = new Scroller(context, decelerateInterpolator);
        this.controller = controller;
        
    }

    /**
     * 开始动画
     */
    public final void startSlide(int from, int to) {
        int dX = 0;
        // If from is greater than to, scrollX grows by one screen width and the content moves
        // left. With a width of 1080 and scrollX 0, from 1 to 0 ends at 1080. Equal values slide
        // the other way.
        if (from > to) {
            dX = DisplayConfig.screenWidth;
        } else {
            dX = -DisplayConfig.screenWidth;
        }
        scroller.startScroll(getScrollX(), 0, dX, 0, 350);
        postInvalidate();
    }

    /**
     * 子View附加到该ViewGroup中
     * 
     * @param child
     *            : 子View
     */
    public final void attachView(Rect bounds, View child) {
        // Removing and then adding again moves a child that is already present to the end of the
        // child list, so it draws on top of the others.
        if (this.indexOfChild(child) == -1) {
            this.addView(child);
        } else {
            this.removeView(child);
            this.addView(child);
        }
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        // The pixel width and height are passed directly as the measure arguments, and layout
        // follows at once, so the child does not wait for a parent layout pass.
        child.measure(width, height);
        child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void computeScroll() {
        // 先检查滚动器的状态，看是否完成对应的滚动位移：
        if (scroller.computeScrollOffset()) {
            // 如果未完成，那么将当前的滚动位置移动到滚动器的当前位置，
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 然后刷新View ，View 刷新后又会调用computeScroll() 方法。
            postInvalidate();
        }
    }

    /**
     * 重新计算布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public BackgrundView(Context context, AttributeSet attrs) {
        // The XML constructors create the scroller but leave controller null.
        super(context, attrs);
        decelerateInterpolator = new DecelerateInterpolator();
        scroller = new Scroller(context, decelerateInterpolator);
    }

    public BackgrundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        decelerateInterpolator = new DecelerateInterpolator();
        scroller = new Scroller(context, decelerateInterpolator);
    }

}
