package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the app's modified copy of Android-PullToRefresh (com.handmark; not served): a
 * vertical layout with a header of two labels above a refreshable view. Pulling down while the
 * view is at its top opens the header; letting go past the header's height starts a refresh and
 * calls the listener, and onRefreshComplete closes the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final LinearLayout header;
    private final TextView label;
    private final TextView subLabel;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private CharSequence pullLabel = "";
    private CharSequence releaseLabel = "";
    private CharSequence refreshingLabel = "";
    private boolean pullToRefreshEnabled = true;
    private boolean scrollingWhileRefreshingEnabled;
    private boolean showViewWhileRefreshing;
    private int state = STATE_RESET;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        label = new TextView(context);
        subLabel = new TextView(context);
        header.addView(label);
        header.addView(subLabel);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top, so a pull may start. */
    protected boolean isReadyForPull() {
        return !refreshableView.canScrollVertically(-1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        pullToRefreshEnabled = enable;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enable) {
        scrollingWhileRefreshingEnabled = enable;
    }

    public void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        updateLabel();
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        updateLabel();
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        updateLabel();
    }

    public void setLastUpdatedLabel(CharSequence lastUpdated) {
        subLabel.setText(lastUpdated);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setSubTextColor(int color) {
        subLabel.setTextColor(color);
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Closes the header while a refresh goes on; onRefreshComplete still ends the refresh. */
    public void hideRefreshHeader() {
        setHeaderHeight(0);
    }

    public final void onRefreshComplete() {
        state = STATE_RESET;
        updateLabel();
        setHeaderHeight(0);
    }

    private void updateLabel() {
        label.setText(state == STATE_REFRESHING ? refreshingLabel : state == STATE_RELEASE ? releaseLabel : pullLabel);
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled) {
            return false;
        }
        if (state == STATE_REFRESHING) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isReadyForPull()) {
                    dragging = true;
                    downY = event.getY();
                    state = STATE_PULLING;
                    updateLabel();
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
            return state == STATE_REFRESHING && !scrollingWhileRefreshingEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the header follows with resistance.
                int height = (int) Math.max(0, (event.getY() - downY) / 2);
                setHeaderHeight(height);
                int newState = height >= headerHeight ? STATE_RELEASE : STATE_PULLING;
                if (newState != state) {
                    state = newState;
                    updateLabel();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    updateLabel();
                    setHeaderHeight(showViewWhileRefreshing ? headerHeight : 0);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
