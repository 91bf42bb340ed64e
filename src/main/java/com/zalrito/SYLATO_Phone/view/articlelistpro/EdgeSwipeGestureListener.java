/*
 * Detects a downward swipe from GestureDetector callbacks and, only in offline mode, posts an
 * ArticleListPlaceholder event on the default EventBus. onDown clears the per-touch totals, and
 * onScroll adds up movement until the finger first moves up. onFling then decides using the fling
 * velocity or those totals. An optional delegate also receives down, scroll and single-tap-up
 * callbacks, but not flings.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

import de.greenrobot.event.EventBus;

public class EdgeSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final int minDistance;
    private final int flingThreshold;
    private boolean disabled = false;
    private GestureDetector.SimpleOnGestureListener delegate;
    private int totalDistanceY = 0;
    private int totalDistanceX = 0;
    private boolean scrollDownwards = false;//标志本次触摸中是否出现过向上滑动（distanceY > 0）
    private Context context;
    private boolean canBack;

    public EdgeSwipeGestureListener(Context context) {
        float densityScale = context.getResources().getDisplayMetrics().density;
        // Thresholds scale with density: at density 2.0 a fling needs more than 800 px/s and a
        // drag more than 60 px.
        flingThreshold = (int)(400.0f * densityScale);
        minDistance = (int)(30.0f * densityScale);
        this.context = context;
    }

    /**
     * 屏幕被触摸后回调 位于onScroll等事件之前
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (delegate != null) {
            delegate.onDown(e);
        }

        // Reset here because each touch sequence starts with onDown.
        totalDistanceY = 0;
        totalDistanceX = 0;
        scrollDownwards = false;
        return super.onDown(e);
    }

    /**
     * 屏幕刚刚被触摸 且 还未移动或松开
     */
    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    /**
     * 屏幕被滑动过程中回调
     * @param e1 触发此次事件的第一次接触点信息
     * @param e2 最后的接触点信息
     * @param distanceX 此次事件对应x坐标轴距离差负数为向右滑动
     * @param distanceY 此次事件对应y坐标轴距离差负数为向下滑动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (delegate != null) {
            delegate.onScroll(e1, e2, distanceX, distanceY);
        }
        // GestureDetector reports distanceY as previous minus current position, so a positive
        // value means the finger moved up, and the totals stop changing for the rest of this
        // touch. Each compound sum is cast back to int, dropping fractions.
        if (distanceY > 0) {
            scrollDownwards = true;
        } else if (!scrollDownwards) {
            totalDistanceY+=distanceY;
            totalDistanceX+=distanceX;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * 屏幕被快速滑动时回调
     * @param e1 触发此次事件的第一次接触点信息
     * @param e2 最后的接触点信息
     * @param velocityX x轴滑动速度
     * @param velocityY y轴滑动点的速度
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        int distanceY = Math.abs(totalDistanceY);
        int distanceX = Math.abs(totalDistanceX);
        if (!disabled) {
            // Requires velocityY to be positive, meaning downward, and larger than the horizontal
            // speed.
            if (Math.abs(velocityX) < velocityY) {//速度竖直应大于平行
                // Then either the speed exceeds flingThreshold, or the drag never went up, was
                // longer than minDistance vertically, shorter horizontally and mostly vertical.
                if (velocityY > flingThreshold || (!scrollDownwards && distanceY > distanceX && distanceY > minDistance && distanceX < minDistance)) {
                    canBack = PersonalizeSettings.isOfflineMode(context);
                    if (canBack) {
                        //向下扫触发事件
                        postSwipeEvent();
                    }
                }
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * 发送下扫事件
     */
    private void postSwipeEvent() {
        ArticleListPlaceholder event = new ArticleListPlaceholder();
        EventBus.getDefault().post(event);
}

    /**
     * 屏幕被长按时调用
     */
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    /**
     * 屏幕被触摸后抬起
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (delegate != null) {
            delegate.onSingleTapUp(e);
        }
        return super.onSingleTapUp(e);
    }

    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        this.delegate = delegate;
    }
    public void setDisabled(boolean diabled) {
        this.disabled = diabled;
    }
}
