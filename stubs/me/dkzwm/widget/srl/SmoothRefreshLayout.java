package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

/**
 * Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl; no matching release is served): wraps one
 * content view. Pulling down where the content cannot scroll up shows the header and, once pulled
 * past the header's height, refreshes; pulling up at the end shows the footer and loads more,
 * unless load more is disabled. refreshComplete puts the header or footer back.
 */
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

    private final IIndicator indicator = new IIndicator() {
        @Override
        public float getCurrentPercentOfRefreshOffset() {
            IRefreshView view = offset >= 0 ? headerView : footerView;
            int refreshOffset = view == null ? 0 : view.getView().getMeasuredHeight();
            return refreshOffset == 0 ? 0 : Math.abs(offset) / (float) refreshOffset;
        }
    };
    private final int touchSlop;
    private IRefreshView<IIndicator> headerView;
    private IRefreshView<IIndicator> footerView;
    private View contentView;
    private OnRefreshListener refreshListener;
    private boolean disableLoadMore = true;
    private byte status = SR_STATUS_INIT;
    /** Pixels the header is pulled down (above 0) or the footer pulled up (below 0). */
    private int offset;
    private float downY;
    private boolean dragging;
    private IRefreshView<IIndicator> dragView;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDisableLoadMore(boolean disable) {
        disableLoadMore = disable;
    }

    @SuppressWarnings("unchecked")
    public void setHeaderView(IRefreshView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, header.getCustomHeight()));
    }

    @SuppressWarnings("unchecked")
    public void setFooterView(IRefreshView footer) {
        if (footerView != null) {
            removeView(footerView.getView());
        }
        footerView = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, footer.getCustomHeight()));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Shows the header and refreshes as if it had been pulled, unless a pull or refresh is on. */
    public void autoRefresh() {
        if (status == SR_STATUS_INIT && headerView != null) {
            status = SR_STATUS_PREPARE;
            headerView.onRefreshPrepare(this);
            begin(true);
        }
    }

    public void refreshComplete() {
        complete();
    }

    public void refreshComplete(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                complete();
            }
        }, delayMillis);
    }

    private void begin(boolean refresh) {
        IRefreshView<IIndicator> view = refresh ? headerView : footerView;
        status = refresh ? SR_STATUS_REFRESHING : SR_STATUS_LOADING_MORE;
        offset = refresh ? view.getView().getMeasuredHeight() : -view.getView().getMeasuredHeight();
        requestLayout();
        view.onRefreshBegin(this);
        if (refreshListener != null) {
            if (refresh) {
                refreshListener.onRefreshing();
            } else {
                refreshListener.onLoadingMore();
            }
        }
    }

    private void complete() {
        if (status != SR_STATUS_REFRESHING && status != SR_STATUS_LOADING_MORE) {
            return;
        }
        IRefreshView<IIndicator> view = status == SR_STATUS_REFRESHING ? headerView : footerView;
        status = SR_STATUS_COMPLETE;
        view.onRefreshComplete(this, indicator);
        backToRest(view, true);
    }

    private void backToRest(IRefreshView<IIndicator> view, boolean refreshed) {
        byte from = status;
        offset = 0;
        status = SR_STATUS_INIT;
        requestLayout();
        view.onHeaderReset(this, from, indicator);
        view.onRefreshFinished(this, refreshed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && status == SR_STATUS_INIT && Math.abs(dy) > touchSlop && contentView != null) {
                    IRefreshView<IIndicator> view = null;
                    if (dy > 0 && headerView != null && !contentView.canScrollVertically(-1)) {
                        view = headerView;
                    } else if (dy < 0 && footerView != null && !disableLoadMore && !contentView.canScrollVertically(1)) {
                        view = footerView;
                    }
                    if (view != null) {
                        dragging = true;
                        dragView = view;
                        downY = ev.getY();
                        status = SR_STATUS_PREPARE;
                        view.onRefreshPrepare(this);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        IRefreshView<IIndicator> view = dragView;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the view follows with resistance.
                float dy = (event.getY() - downY) / 2;
                offset = view == headerView ? (int) Math.max(0, dy) : (int) Math.min(0, dy);
                requestLayout();
                view.onHeaderMove(this, status, indicator);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset != 0 && indicator.getCurrentPercentOfRefreshOffset() >= 1f) {
                    begin(offset > 0);
                } else {
                    view.onRefreshStop(this, indicator);
                    backToRest(view, false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == contentView) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                int childHeight = child.getLayoutParams().height;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight >= 0
                        ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (contentView != null) {
            contentView.layout(left, top + offset, left + contentView.getMeasuredWidth(), top + offset + contentView.getMeasuredHeight());
        }
        if (headerView != null) {
            View header = headerView.getView();
            int headerBottom = top + Math.max(offset, 0);
            header.layout(left, headerBottom - header.getMeasuredHeight(), left + header.getMeasuredWidth(), headerBottom);
        }
        if (footerView != null) {
            View footer = footerView.getView();
            int footerTop = bottom + Math.min(offset, 0);
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
    }
}
