/*
 * Extends ReboundViewPager so that paging can be switched off and certain children receive
 * horizontal drags. canChildScroll reports a scrollable child when the touch falls on a special
 * area of a TouchAreaProvider or on a StackLayoutItemView. A web page or horizontal gallery also
 * counts, and in that case intercepting is blocked for the gesture. When noScroll is set, both
 * onInterceptTouchEvent and onTouchEvent return false, so touches pass to children and the pager
 * ignores swipes.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentPageWebView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;
import com.zalrito.SYLATO_Phone.view.components.webview.TouchAreaProvider;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutItemView;

public class CanScrollReboundViewPager extends ReboundViewPager {

    protected boolean noScroll =false;
    public CanScrollReboundViewPager(Context context) {
        super(context);
    }

    public CanScrollReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 触摸点落在子View的特殊区域、堆叠卡片或网页/横向画廊上时，由子View处理滑动
     */
    @Override
    protected boolean canChildScroll(View v, boolean checkV, int dx, int x, int y) {
        // Because && binds tighter than ||, a StackLayoutItemView counts as scrollable wherever it
        // is touched.
        if(v instanceof TouchAreaProvider && ((TouchAreaProvider)v).getTouchSpecialArea(x,y)!=null
                || v instanceof StackLayoutItemView){
            return true;
        }
        if(v!=this && (v instanceof ArticleContentPageWebView || v instanceof HorizontalGalleryView)){
            // Stops this pager and its ancestors from intercepting the rest of the gesture, so an
            // outer pager cannot take it either.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }

        return super.canChildScroll(v,checkV,dx,x,y);
    }

    /**
     * 设置是否禁止滑动
     */
    public void setNoScroll(boolean noScroll){
        this.noScroll=noScroll;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(this.noScroll){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(this.noScroll){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
