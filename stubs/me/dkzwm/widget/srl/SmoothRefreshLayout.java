// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, not served): a layout around one content
// view with a header above it and a footer below it. Pulling the content down past the header's
// height refreshes, pulling it up past the footer's height loads more (unless disabled); the
// listener is told, and refreshComplete puts the content back. Only the members the app calls.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

public class SmoothRefreshLayout extends ViewGroup {
    public static final byte SR_STATUS_INIT = 1;
    public static final byte SR_STATUS_PREPARE = 2;
    public static final byte SR_STATUS_REFRESHING = 3;
    public static final byte SR_STATUS_LOADING_MORE = 4;
    public static final byte SR_STATUS_COMPLETE = 5;

    public interface OnRefreshListener {
        void onRefreshing();

        void onLoadingMore();
    }

    private IRefreshView<IIndicator> header;
    private IRefreshView<IIndicator> footer;
    private OnRefreshListener listener;
    private boolean disableLoadMore = true;
    private byte status = SR_STATUS_INIT;
    /** How far the content is pulled: down (header shows) above 0, up (footer shows) below 0. */
    private int offset;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private final IIndicator indicator = () -> {
        View view = offset >= 0 ? viewOf(header) : viewOf(footer);
        return view == null || view.getHeight() == 0 ? 0 : Math.abs(offset) / (float) view.getHeight();
    };
    private final Runnable completeAction = this::finishRefresh;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressWarnings("unchecked")
    public void setHeaderView(IRefreshView<? extends IIndicator> view) {
        removeRefreshView(header);
        header = (IRefreshView<IIndicator>) view;
        addView(view.getView());
    }

    @SuppressWarnings("unchecked")
    public void setFooterView(IRefreshView<? extends IIndicator> view) {
        removeRefreshView(footer);
        footer = (IRefreshView<IIndicator>) view;
        addView(view.getView());
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return status == SR_STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == SR_STATUS_LOADING_MORE;
    }

    /** Shows the header and refreshes, as a pull past it would. */
    public void autoRefresh() {
        if (header == null || isRefreshing() || isLoadingMore()) {
            return;
        }
        header.onRefreshPrepare(this);
        offset = Math.max(1, viewOf(header).getMeasuredHeight());
        begin(header, SR_STATUS_REFRESHING);
    }

    public void refreshComplete() {
        refreshComplete(0);
    }

    public void refreshComplete(long delay) {
        removeCallbacks(completeAction);
        if (delay <= 0) {
            finishRefresh();
        } else {
            postDelayed(completeAction, delay);
        }
    }

    private void begin(IRefreshView<IIndicator> view, byte newStatus) {
        status = newStatus;
        view.onHeaderMove(this, status, indicator);
        view.onRefreshBegin(this);
        requestLayout();
        if (listener != null) {
            if (newStatus == SR_STATUS_REFRESHING) {
                listener.onRefreshing();
            } else {
                listener.onLoadingMore();
            }
        }
    }

    private void finishRefresh() {
        IRefreshView<IIndicator> view = status == SR_STATUS_LOADING_MORE ? footer : header;
        boolean wasWorking = isRefreshing() || isLoadingMore();
        if (wasWorking) {
            status = SR_STATUS_COMPLETE;
            view.onRefreshComplete(this, indicator);
            view.onRefreshFinished(this, true);
        }
        reset(view);
    }

    private void reset(IRefreshView<IIndicator> view) {
        // The content jumps straight back to its resting place here, while the real
        // SmoothRefreshLayout scrolls it back with an animation.
        offset = 0;
        status = SR_STATUS_INIT;
        if (view != null) {
            view.onHeaderReset(this, status, indicator);
        }
        requestLayout();
    }

    private void removeRefreshView(IRefreshView<IIndicator> view) {
        if (view != null) {
            removeView(view.getView());
        }
    }

    private static View viewOf(IRefreshView<IIndicator> view) {
        return view == null ? null : view.getView();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != viewOf(header) && child != viewOf(footer)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            IRefreshView<IIndicator> refreshView = child == viewOf(header) ? header : child == viewOf(footer) ? footer : null;
            if (refreshView == null) {
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                int custom = refreshView.getCustomHeight();
                child.measure(exactWidth, custom > 0 ? MeasureSpec.makeMeasureSpec(custom, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        View headerView = viewOf(header);
        if (headerView != null) {
            headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        }
        View footerView = viewOf(footer);
        if (footerView != null) {
            footerView.layout(0, height + offset, width, height + offset + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || isRefreshing() || isLoadingMore()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    dragging = dy > 0 ? header != null && !content.canScrollVertically(-1)
                            : footer != null && !disableLoadMore && !content.canScrollVertically(1);
                    if (dragging) {
                        lastY = ev.getY();
                        (dy > 0 ? header : footer).onRefreshPrepare(this);
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && content() != null;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way, as a pull against resistance.
                boolean down = offset > 0 || (offset == 0 && ev.getY() > lastY);
                offset += (int) ((ev.getY() - lastY) / 2);
                offset = down ? Math.max(0, offset) : Math.min(0, offset);
                lastY = ev.getY();
                status = SR_STATUS_PREPARE;
                (down ? header : footer).onHeaderMove(this, status, indicator);
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset > 0 && offset >= viewOf(header).getHeight()) {
                    begin(header, SR_STATUS_REFRESHING);
                } else if (offset < 0 && -offset >= viewOf(footer).getHeight()) {
                    offset = -viewOf(footer).getHeight();
                    begin(footer, SR_STATUS_LOADING_MORE);
                } else {
                    IRefreshView<IIndicator> view = offset > 0 ? header : footer;
                    if (view != null) {
                        view.onRefreshStop(this, indicator);
                    }
                    reset(view);
                }
                return true;
        }
        return true;
    }
}
