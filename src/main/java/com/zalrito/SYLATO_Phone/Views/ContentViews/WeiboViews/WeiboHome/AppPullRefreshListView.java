/*
 * Shows a message list with a pull-down refresh header. A WeiboLoadingView is laid out just above
 * the visible top at negative y, with a ListView below it. A header appears when the whole view is
 * scrolled to a negative scrollY, done either by finger moves in onTouchEvent or by a Scroller
 * animation run through computeScroll. The integer state tracks the pull: 0 idle, 2 pulled short
 * of the header height, 3 pulled past it, 1 refreshing. onInterceptTouchEvent claims a downward
 * drag only when the list is at its top. Data arrives as Messages whose obj is an ArrayList,
 * through updateList or replaceList.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.adapter.WeiboMessageAdapter;

import java.util.ArrayList;

/**
 * 微博消息列表视图：具有下列功能 1.更新消息列表 2.上下滚动阅读全部消息列表 3.下拉列表以刷新消息
 * */

public class AppPullRefreshListView extends ViewGroup {
    /**
     * Filled from string resources in the main constructor; they stay empty with the XML
     * constructors.
     */
    private String pullText = "";
    private String releaseText = "";
    private String refreshingText = "";

    protected WeiboMessageAdapter adapter;

    /**
     * 0 idle, 1 refreshing, 2 pulling but short of the threshold, 3 pulled past the threshold and
     * ready to refresh on release.
     */
    private int state = 0;
    /**
     * Height of the loading header, which is also the pull distance (in offset units) that arms a
     * refresh.
     */
    public int headerHeight = 0;

    private ListView listView = null;
    private Context context = null;

    private WeiboLoadingView loadingView = null;
    private Scroller scroller;
    private Interpolator interpolator = null;
    private WeiboItemClickListener itemListener = null;
    public PullRefreshListener listener = null;
    private LayoutProvider controller = null;
    private Rect bounds = null;

    /**
     * lastY is the previous y inside the view and downY is the y at DOWN, both set by
     * onInterceptTouchEvent.
     */
    int lastY = 0;
    int downY = 0;
    /**
     * Running sum of half the finger movement; it becomes negative as the user pulls down.
     */
    int offset = 0;

    private int lastRawY;

    public AppPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppPullRefreshListView(Context context, WeiboItemClickListener itemListener, LayoutProvider controller) {
        super(context);
        this.context = context;
        this.itemListener = itemListener;
        this.controller = controller;

        pullText = context.getString(R.string.pull_refresh);
        releaseText = context.getString(R.string.release_refresh);
        refreshingText = context.getString(R.string.refreshing);

        Rect loadingbounds = this.controller.getLayoutMetrics().getLoadingRect();
        // For example, a loading rectangle from top 0 to bottom 120 gives headerHeight 120, so the
        // header is laid out from y -120 to 0.
        headerHeight = loadingbounds.bottom - loadingbounds.top;

        loadingView = new WeiboLoadingView(this.context, this.controller);
        this.addView(loadingView);

        interpolator = new DecelerateInterpolator();
        scroller = new Scroller(this.context, interpolator);

        listView = new ListView(this.context);
        // The first ListView has no adapter, and the adapter field stays null until replaceList,
        // so updateList changes no data before then.
        setupListView((WeiboMessageAdapter) null);

    }

    /**
     * 滚动特定距离，最长时间
     */
    private void animateScroll(int from, int to, int duration) {
        if (scroller != null)
            scroller.startScroll(0, from, 0, to, duration);
        // invalidate leads to computeScroll, which steps the Scroller until it finishes.
        invalidate();
    }

    /**
     * 设置listView
     */
    private void setupListView(WeiboMessageAdapter adapter) {
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(itemListener);
        listView.setAdapter(adapter);
        // The controller is the touch listener on the list, so LayoutProvider must also be a
        // View.OnTouchListener.
        listView.setOnTouchListener(controller);
        // Each call adds a view, so replaceList removes the old ListView before setting up a new
        // one.
        addView(listView);
    }

    public final void layoutChildren() {
        if (bounds != null) {
            int w = bounds.right - bounds.left;
            int h = bounds.bottom - bounds.top;

            if (loadingView != null) {
                // The header sits above the visible area and only shows while scrollY is negative.
                loadingView.layout(0, -headerHeight, w, 0);
            }
            if (listView != null) {
                listView.layout(0, 0, w, h);
            }
        }
    }

    public final void updateList(Message msg) {
        if (itemListener != null) {
            itemListener.onDataLoaded();
        }
        // msg.obj must be an ArrayList, or the cast throws a ClassCastException.
        ArrayList list = (ArrayList) msg.obj;
        if (adapter != null) {
            adapter.updateData(list);
        }
        if (listView != null) {
            listView.invalidate();
            listView.requestFocusFromTouch();
        }
    }

    public final void setRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    protected final void startRefresh() {
        // State 1 stops finger moves from scrolling in onTouchEvent until replaceList sets state
        // back to 0.
        state = 1;

        if (loadingView != null) {
            loadingView.setStatus(refreshingText, true);
        }
        // Scrolls from 0 by -headerHeight, which fully reveals the header.
        animateScroll(0, -headerHeight, 250);
    }

    public final void reload(Message msg) {
        replaceList(msg);
    }

    protected final void finishRefresh() {
        // Moves from -headerHeight by +headerHeight back to 0, which hides the header.
        animateScroll(-headerHeight, headerHeight, 250);
    }

    public final void replaceList(Message msg) {
        if (itemListener != null) {
            itemListener.onDataLoaded();
        }

        adapter = null;
        ArrayList list = (ArrayList) msg.obj;
        adapter = new WeiboMessageAdapter(context, controller, list);

        if (listView != null) {
            removeView(listView);
            listView = null;
        }

        // A fresh ListView is built instead of swapping the adapter on the old one. It is laid out
        // at once with the bounds of the last layout pass.
        listView = new ListView(context);
        setupListView(adapter);
        listView.requestFocusFromTouch();
        layoutChildren();

        offset = 0;
        state = 0;
        // Ends a refresh by resetting offset and state and scrolling from -headerHeight back to 0.
        animateScroll(-headerHeight, headerHeight, 250);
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
     * Nulls the references but leaves the children attached; after this the view must not be laid
     * out, scrolled or touched, because those paths use these fields.
     */
    public final void release() {
        pullText = null;
        releaseText = null;
        refreshingText = null;
        listView = null;
        context = null;
        loadingView = null;
        scroller = null;
        interpolator = null;
        adapter = null;
        itemListener = null;
        listener = null;
        controller = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 接收触屏消息事件 : DOWN MOVE UP
        int action = ev.getAction();
        int rawY = (int) ev.getRawY();
        switch (action) {
        // Intercept records the DOWN positions that onTouchEvent uses as baselines. A downward drag
        // past the touch slop while the list is at its top is claimed for the pull; everything else,
        // taps included, is left to the list.
        case MotionEvent.ACTION_DOWN:
            lastRawY = rawY;
            lastY = (int) ev.getY();
            downY = lastY;
            break;
        case MotionEvent.ACTION_MOVE:
            int tempY = lastRawY;
            lastRawY = rawY;
            // A drag counts as a pull only if it goes down by more than the system touch slop from
            // the DOWN point and the list cannot scroll any further up.
            if (ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && isListAtTop()) {
                return true;
            }
        }
        return false; // false: 事件继续传递
    }

    private boolean isListAtTop() {
        if (listView == null) {
            return false;
        }
        // An empty list counts as being at the top, so a pull can still refresh when there is no
        // data.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // Being at the top needs item 0 to be the first visible item with its top edge not above
        // the list.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        bounds = new Rect(l, t, r, b);
        // Children are laid out again on every pass, using the bounds just recorded.
        layoutChildren();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            int currentY = (int) ev.getY();
            // Half the finger movement is applied. A 40 px drag downward gives delta -20, which
            // lowers offset and scrolls the content down by 20.
            int delta = (lastY - currentY) / 2;
            offset += delta;
            lastY = currentY;
            // While refreshing, offset still builds up, but the content is not moved.
            if (state == 1) {
                break;
            }
            scrollBy(0, delta);
            // With headerHeight 120, a drag of about 240 px downward brings offset to -120 and
            // arms the refresh.
            if (offset <= (-headerHeight)) {
                if (state != 3) {
                    loadingView.setStatus(releaseText, false);
                    state = 3;
                    WeiboLoadingView.showReleaseArrow();
                }
            } else if (state != 2) {
                loadingView.setStatus(pullText, false);
                // Here state can only be 0 or 3, so the arrow is flipped back only when the user
                // pulls back from the armed state.
                if (state != 0) {
                    WeiboLoadingView.showPullArrow();
                }
                state = 2;
            }
            break;
        case MotionEvent.ACTION_UP:
            float tempY = ev.getY();
            // Half of the drag measured from DOWN: DOWN at 100 and UP at 400 give 150.
            int distance = (int) ((tempY - downY) / 2.0F);
            if (offset <= -headerHeight && state != 1) {
                int totalDuration = (int) (Math.abs(distance) * 1.5);
                // Moves from -distance by distance - headerHeight, ending at -headerHeight. With
                // distance 150 and headerHeight 120, this goes from -150 to -120 over 225 ms,
                // leaving the header fully visible while refreshing.
                animateScroll(-distance, distance - headerHeight, totalDuration);
                offset = headerHeight;
                loadingView.setStatus(refreshingText, true);
                state = 1;
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if (state != 1) {
                offset = 0;
                state = 0;
                // Not pulled far enough: scrolls from -distance back to 0
                // over 300 ms.
                animateScroll(-distance, distance, 300);
            }
            break;
        }
        return false;
    }
}
