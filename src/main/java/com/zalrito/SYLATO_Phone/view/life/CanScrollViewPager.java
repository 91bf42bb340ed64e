/*
 * A ViewPager that can have paging switched off and that lets certain child views keep horizontal
 * drags. The base scroll check first asks canScroll whether a child under the touch point can
 * scroll. This override answers yes in two cases: a child reports a special touch area at that
 * point, or the child is one of four listed view types. With noScroll set, both touch handlers
 * return false. Exceptions from the base touch handlers are caught, and the event is then reported
 * as not handled.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentPageWebView;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;
import com.zalrito.SYLATO_Phone.view.components.webview.TouchAreaProvider;
import com.zalrito.SYLATO_Phone.view.recommend.hotflock.HotDailyFlockItemView;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutItemView;

public class CanScrollViewPager extends ViewPager {
    /**
     * When true, neither onTouchEvent nor onInterceptTouchEvent lets the base pager see events.
     */
    protected boolean noScroll = false;
    /**
     * Gates only the view-type branch in canScroll; the touch-area branch ignores it.
     */
    private boolean requestDisallowIntercept = true;

    public CanScrollViewPager(Context context) {
        super(context);
    }

    public CanScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        // ViewPager's base canScroll calls canScroll on nested children, so this check runs at
        // each level under the touch point, with x and y in that view's coordinates.
        if(view instanceof TouchAreaProvider){
            TouchAreaProvider mTouchAreaProvider = (TouchAreaProvider) view;
            if(mTouchAreaProvider.getTouchSpecialArea(x,y) !=null){
                return true;
            }
        }
        // The pager itself is excluded so that it never counts as a scrollable child of itself.
        if (view != this) {
            if(requestDisallowIntercept)
            if (view instanceof ArticleContentPageWebView||view instanceof HorizontalGalleryView||view instanceof StackLayoutItemView|| view instanceof HotDailyFlockItemView) {
                // Asks this pager's own ancestors not to intercept the rest of the gesture before
                // handing the drag to the child.
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.canScroll(view, checkV, dx, x, y);
    }

    public void setNoScroll(boolean isNoScroll) {
        this.noScroll = isNoScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        if (noScroll)
            return false;
        else {
            // If the pager is on item 0 and has no child views, there is nothing to page, so the
            // event is left unhandled.
            if (getCurrentItem() == 0 && this.getChildCount() == 0)
                return false;
            // If the base handler throws, the stack trace is printed and false is returned, as if
            // the event was not consumed.
            try {
                result = super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        if (noScroll)
            return false;
        else {
            // Here exceptions are dropped silently; result stays false, so the pager does not
            // intercept.
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            }
            return result;
        }
    }

    public void setRequestDisallowIntercept(boolean requestDisallowIntercept) {
        this.requestDisallowIntercept = requestDisallowIntercept;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
