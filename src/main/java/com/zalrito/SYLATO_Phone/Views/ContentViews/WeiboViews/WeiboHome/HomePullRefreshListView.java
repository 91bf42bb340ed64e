/*
 * Shows a ListView backed by a HomeListAdapter below a pull-to-refresh header, all inside one
 * ViewGroup that moves its content by scrolling itself. A downward drag that starts with the list
 * at its top is taken by onInterceptTouchEvent. onTouchEvent then scrolls the group by half the
 * finger movement, switches the header text, and on lift either keeps the header shown and calls
 * the refresh listener, or scrolls back. Messages carrying an ArrayList either rebuild the list
 * through updateData, which also hides the header according to the recorded drag offset, or are
 * appended through onDataLoaded. computeScroll drives every Scroller animation that startScrolling
 * starts.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.adapter.HomeListAdapter;

import java.util.ArrayList;

public class HomePullRefreshListView extends ViewGroup {
    /**
     * Created by updateData; onDataLoaded appends to it only once it exists.
     */
    protected HomeListAdapter adapter;
    /**
     * Public and replaced by updateData, so outside holders of this reference can end up pointing
     * at a list that has been detached.
     */
    public ListView listView;
    // 0 idle, 1 refreshing, 2 pulling, 3 ready to release
    private int state;
    private String pullText;
    private String releaseText;
    private String refreshingText;
    private Scroller scroller;
    private WeiboLoadingView loadingView;
    /**
     * Height of the container's header rect. It is the release threshold for a drag and the
     * distance every show or hide animation covers.
     */
    public int headerHeight;
    private Interpolator interpolator;
    private HomeListListener listener;
    public HomeRefreshListener refreshListener;
    private Rect contentRect;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private int lastRawY;
    /**
     * Gives the header rect for headerHeight, is passed to the loading header and the adapter, and
     * receives the list's own touch events.
     */
    private LayoutProvider touchListener;
    private Context context;

    /**
     * The inflation constructors set only default fields. The header, Scroller and list exist only
     * when the three-argument constructor is used.
     */
    public HomePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pullText = "";
        this.releaseText = "";
        this.refreshingText = "";
        this.state = 0;
        this.headerHeight = 0;
        this.listView = null;
        this.context = null;
        this.loadingView = null;
        this.interpolator = null;
        this.listener = null;
        this.refreshListener = null;
        this.contentRect = null;
    }

    public HomePullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pullText = "";
        this.releaseText = "";
        this.refreshingText = "";
        this.state = 0;
        this.headerHeight = 0;
        this.listView = null;
        this.context = null;
        this.loadingView = null;
        this.interpolator = null;
        this.listener = null;
        this.refreshListener = null;
        this.contentRect = null;
    }

    /**
     * Reads the status strings, derives headerHeight, adds the loading header as the first child
     * and then a ListView with a null adapter until data arrives.
     */
    public HomePullRefreshListView(Context context, HomeListListener listener, LayoutProvider touch) {
        super(context);
        this.pullText = "";
        this.releaseText = "";
        this.refreshingText = "";
        this.state = 0;
        this.headerHeight = 0;
        this.listView = null;
        this.context = null;
        this.loadingView = null;
        this.interpolator = null;
        this.listener = null;
        this.refreshListener = null;
        this.contentRect = null;
        this.context = context;
        this.listener = listener;
        this.touchListener = touch;
        this.pullText = context.getString(R.string.pull_refresh);
        this.releaseText = context.getString(R.string.release_refresh);
        this.refreshingText = context.getString(R.string.refreshing);
        Rect topBottom = this.touchListener.getContainer().getHeaderRect();
        // For example, a header rect from 0 to 96 gives 96, and layoutChildren then places the
        // header from y -96 to 0.
        this.headerHeight = topBottom.bottom - topBottom.top;
        this.loadingView = new WeiboLoadingView(this.context, this.touchListener);
        this.addView(this.loadingView);
        this.interpolator = new DecelerateInterpolator();
        this.scroller = new Scroller(this.context, this.interpolator);
        this.listView = new ListView(this.context);
        this.setupList((HomeListAdapter)null);
        this.setFooterText("");
    }

    /**
     * Animates scrollY from start to start + distance over duration ms; the x axis is unused.
     * invalidate leads to the draw in which computeScroll takes the first step.
     */
    private void startScrolling(int start, int distance, int duration) {
        if(this.scroller != null) {
            this.scroller.startScroll(0, start, 0, distance, duration);
        }

        this.invalidate();
    }

    /**
     * Sets up whatever ListView the field holds at that moment. A footer is inflated on every
     * call, and footerText and footerProgress are rebound to it.
     */
    private void setupList(HomeListAdapter adapter) {
        this.footerView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.weibo_list_footer, (ViewGroup)null);
        // -1 is 0xFFFFFFFF, opaque white. Further down, 8 is View.GONE and 17 is Gravity.CENTER.
        this.footerView.setBackgroundColor(-1);
        this.footerProgress = (ProgressBar)this.footerView.findViewById(R.id.weibo_list_footer_loading_progressbar);
        this.footerProgress.setVisibility(8);
        this.footerText = (TextView)this.footerView.findViewById(R.id.weibo_list_footer_loading_text);
        this.footerText.setText("加载中...");
        this.footerText.setGravity(17);
        // With a minimum width equal to the screen width, the centred footer text spans the full
        // row.
        this.footerText.setMinWidth(DisplayConfig.screenWidth);
        this.listView.addFooterView(this.footerView);
        this.listView.setDivider(null);
        this.listView.setCacheColorHint(0);
        this.listView.setFadingEdgeLength(0);
        // One HomeListListener serves as both item-click and scroll listener.
        this.listView.setOnItemClickListener(this.listener);
        this.listView.setAdapter(adapter);
        this.listView.setOnTouchListener(this.touchListener);
        this.listView.setOnScrollListener(this.listener);
        this.addView(this.listView);
    }

    /**
     * Besides redrawing and taking touch-mode focus, it measures the list with the size of
     * contentRect and asks for a new layout. contentRect is read without a null check, so an
     * onLayout pass must already have happened.
     */
    private void refreshList() {
        if(this.listView != null) {
            this.listView.invalidate();
            this.listView.requestFocusFromTouch();
            this.listView.measure(this.contentRect.right - this.contentRect.left, this.contentRect.bottom - this.contentRect.top);
            this.listView.requestLayout();
            this.listView.setEnabled(false);
            this.listView.setEnabled(true);
        }

    }

    /**
     * Changes the footer text only; existing rows stay as they are.
     */
    public final void showLoadFailed() {
        this.setFooterText("加载失败 ");
        this.refreshList();
    }

    /**
     * Appends a page. msg.obj must be an ArrayList or the cast throws. With no adapter yet,
     * nothing is appended but the footer still reads complete. Unlike updateData, the header
     * position is left as it is.
     */
    public final void onDataLoaded(Message msg) {
        if(this.listener != null) {
            this.listener.onLoadFinished();
        }

        ArrayList data = (ArrayList)msg.obj;
        if(this.adapter != null) {
            this.adapter.appendData(data);
        }

        this.setFooterText("加载完成");
        this.refreshList();
    }

    public final void setRefreshListener(HomeRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The null checks cover the state after release. The progress bar ends up hidden on every
     * call.
     */
    public final void setFooterText(String text) {
        if(this.footerText != null) {
            this.footerText.setText(text);
        }

        if(this.footerProgress != null) {
            this.footerProgress.setVisibility(8);
        }

    }

    /**
     * The header sits at y -headerHeight..0, outside the group's bounds, and becomes visible only
     * while scrollY is negative. Children are positioned here, which onLayout calls.
     */
    public final void layoutChildren() {
        if(this.contentRect != null) {
            // Only the size of contentRect matters, because children use local coordinates that
            // start at 0.
            int width = this.contentRect.right - this.contentRect.left;
            int height = this.contentRect.bottom - this.contentRect.top;
            if(this.loadingView != null) {
                this.loadingView.layout(0, -this.headerHeight, width, 0);
            }

            if(this.listView != null) {
                this.listView.layout(0, 0, width, height);
            }
        }

    }

    /**
     * Simply delegates to updateData, which rebuilds the list.
     */
    public final void refreshData(Message msg) {
        this.updateData(msg);
    }

    /**
     * Shows the header from code: state 1 and a scroll from 0 to -headerHeight. The refresh
     * listener is not called and offset is not changed.
     */
    protected final void startRefreshing() {
        this.state = 1;
        if(this.loadingView != null) {
            this.loadingView.setStatus(this.refreshingText, true);
        }

        this.startScrolling(0, -this.headerHeight, 250);
    }

    /**
     * Rebuilds the list around a new adapter made from msg.obj and sets the footer to the
     * completed text. A new ListView is needed because setupList adds a footer and the list as a
     * child each time. The scroll back is then chosen from offset before offset and state are
     * reset.
     */
    public final void updateData(Message msg) {
        if(this.listener != null) {
            this.listener.onLoadFinished();
        }

        this.adapter = null;
        ArrayList data = (ArrayList)msg.obj;
        this.adapter = new HomeListAdapter(this.context, this.touchListener, data);
        if(this.listView != null) {
            this.removeView(this.listView);
            this.listView = null;
        }

        this.listView = new ListView(this.context);
        this.setupList(this.adapter);
        this.listView.requestFocusFromTouch();
        this.setFooterText("加载完成");
        // Lays out the new list right away from the last onLayout rect; before the first layout
        // this does nothing.
        this.layoutChildren();
        // With offset 0, as after a release short of the threshold or on first load, the header
        // animates from -headerHeight to 0.
        if(this.offset == 0) {
            this.startScrolling(-this.headerHeight, this.headerHeight, 250);
        } else if(this.offset > 0) {
            this.startScrolling(this.offset, this.offset, 250);
        } else if(this.offset < 0 && this.offset > -this.headerHeight) {
            this.startScrolling(this.offset, this.offset, 250);
        } else if(this.offset == -this.headerHeight) {
            this.startScrolling(-this.headerHeight, this.headerHeight, 250);
        }

        this.offset = 0;
        this.state = 0;
    }

    @Override
    public void computeScroll() {
        if(this.scroller.computeScrollOffset()) {
            this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.postInvalidate();
        }

    }

    /**
     * Ends a refresh that brought no new list: the header is hidden over 250 ms and the drag
     * bookkeeping is reset to idle.
     */
    protected final void finishRefreshing() {
        this.startScrolling(-this.headerHeight, this.headerHeight, 250);
        this.offset = 0;
        this.state = 0;
    }

    /**
     * Clears references to strings, helpers and listeners. The child views remain added to the
     * group.
     */
    public final void release() {
        this.pullText = null;
        this.releaseText = null;
        this.refreshingText = null;
        this.listView = null;
        this.context = null;
        this.loadingView = null;
        this.scroller = null;
        this.interpolator = null;
        this.adapter = null;
        this.footerText = null;
        this.footerProgress = null;
        this.footerView = null;
        this.listener = null;
        this.refreshListener = null;
        this.touchListener = null;
    }

    // Records touch positions; claims a downward drag past the touch slop while the list is at its top.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int rawY = (int)ev.getRawY();
        int currentY;
        switch(action) {
            // ACTION_DOWN sets both downY, the start of the whole drag, and lastY, the base for
            // move deltas.
            case 0:
                this.lastRawY = rawY;
                currentY = (int)ev.getY();
                this.lastY = currentY;
                this.downY = currentY;
                break;
            // ACTION_MOVE. The event is taken once the finger is more than the touch slop below
            // the press point and the list has no child views or its first row's top is at or
            // below 0.
            case 2:
                this.lastRawY = rawY;
                if (ev.getY() - this.downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && this.listView != null
                        && (this.listView.getChildCount() == 0 || this.listView.getFirstVisiblePosition() == 0 && this.listView.getChildAt(0).getTop() >= 0)) {
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stores the bounds, which layoutChildren and refreshList read, and places the children.
        this.contentRect = new Rect(left, top, right, bottom);
        this.layoutChildren();
    }

    /**
     * y of the last handled move event, the base for the next delta.
     */
    int lastY = 0;
    /**
     * y at ACTION_DOWN, used for the total drag on release.
     */
    int downY = 0;
    /**
     * Sum of the halved move deltas while not refreshing. It is negative when pulled down and is
     * read by updateData to choose how to scroll back.
     */
    int offset = 0;
    /**
     * Reset on every release; nothing else in this class reads it.
     */
    int extraOffset = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            // ACTION_UP. i is half the total drag. For example, a 260 px pull gives i = 130; with
            // headerHeight 100 the group scrolls from -130 by 30 to -100 over 195 ms and enters
            // refreshing.
            case 1:
                this.extraOffset = 0;
                int i = (int)((event.getY() - (float)this.downY) / 2.0F);
                // The refresh starts only at or past the threshold and not while a refresh is
                // already running. offset is pinned to -headerHeight so that updateData recognises
                // this case.
                if(this.offset <= -this.headerHeight && this.state != 1) {
                    this.startScrolling(-i, i - this.headerHeight, (int)((double)((float)Math.abs(i)) * 1.5D));
                    this.offset = -this.headerHeight;
                    this.loadingView.setStatus(this.refreshingText, true);
                    this.state = 1;
                    if(this.refreshListener != null) {
                        this.refreshListener.onRefresh();
                    }
                } else if(this.state != 1) {
                    this.offset = 0;
                    this.state = 0;
                    this.startScrolling(-i, i, 300);
                }
            // ACTION_UP reaches this break by falling through. Other actions are ignored.
            default:
                break;
            // ACTION_MOVE. Only while not refreshing does the event update lastY and offset and
            // scroll by half the movement; a 10 px downward move scrolls by -5.
            case 2:
                int currentY = (int)event.getY();
                if(this.state != 1) {
                    int scrollY = (this.lastY - currentY) / 2;
                    this.offset += scrollY;
                    this.lastY = currentY;
                    this.scrollBy(0, scrollY);
                    // At or past -headerHeight the release text and hint are shown, once on entry
                    // to state 3.
                    if(this.offset <= -this.headerHeight) {
                        if(this.state != 3) {
                            this.loadingView.setStatus(this.releaseText, false);
                            this.state = 3;
                            WeiboLoadingView.showReleaseHint();
                        }
                    } else if(this.state != 2) {
                        this.loadingView.setStatus(this.pullText, false);
                        if(this.state != 0) {
                            WeiboLoadingView.showPullHint();
                        }

                        this.state = 2;
                    }
                }
        }

        return false;
    }
}
