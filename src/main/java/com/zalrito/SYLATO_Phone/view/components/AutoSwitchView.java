/*
 * Banner whose pages are the views of a BaseAdapter, laid out by LoopSwitchView. switchRunnable
 * advances one page and reposts itself until stopped is set. Touches, adapter changes, window
 * attach and detach, and SubscribeStateEvent messages start or stop that loop, gated by autoSwitch
 * and the page count. On each page change it ends the stat URL of the previous item and starts the
 * one for the new current item through StatReportManager.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.greenrobot.event.EventBus;

import com.zalrito.SYLATO_Phone.event.SubscribeStateEvent;
import com.zalrito.SYLATO_Phone.manager.stat.StatReportManager;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxAdapter;
import com.zalrito.SYLATO_Phone.view.life.LifeListAdapter;
import com.zalrito.SYLATO_Phone.view.post.PostListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner on LoopSwitchView that advances every switchTime ms. The constructor registers it with
 * EventBus.getDefault(), and only release() calls EventBus.getDefault().unregister(this).
 */
public class AutoSwitchView extends LoopSwitchView {
    BaseAdapter adapter;
    DataSetObserver dataObserver;
    private boolean visible;
    private SwitchType switchType;
    private boolean autoSwitch;
    /**
     * Holds at most one URL, because reportStatUrl adds only when the list is empty.
     */
    private ArrayList<String> reportedUrls;
    /**
     * Adapter position of the shown page; folded to 0 or 1 when the adapter has two items.
     */
    private int currentIndex;
    private int count;
    OnBannerRetryListener bannerRetryListener;
    /**
     * paused only skips advancing while the loop keeps rescheduling. stopped ends the loop and
     * makes touch release skip rescheduling.
     */
    boolean paused;
    boolean stopped;
    boolean touching;
    int switchTime;
    Runnable switchRunnable;

    public void setType(SwitchType switchType) {
        this.switchType = switchType;
    }

    public AutoSwitchView(Context context, AttributeSet attr) {
        super(context, attr);
        this.switchTime = 3000;
        this.touching = false;
        this.autoSwitch = true;
        this.paused = false;
        this.reportedUrls = new ArrayList<>();
        this.currentIndex = 0;
        this.visible = false;
        this.count = 0;
        this.stopped = false;
        // While touching or paused the tick just waits another switchTime, so the loop survives a
        // pause without being restarted.
        this.switchRunnable = new Runnable() {
            @Override
            public void run() {
                if (!AutoSwitchView.this.touching && !AutoSwitchView.this.paused) {
                    AutoSwitchView.this.showNext(true);
                }
                if (!AutoSwitchView.this.stopped) {
                    AutoSwitchView.this.postDelayed(this, AutoSwitchView.this.switchTime);
                }
            }
        };
        // Any adapter change rebuilds all pages, with isFirst false so an empty adapter always
        // gets the empty view.
        this.dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                AutoSwitchView.this.populateViews(false);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
        this.bannerRetryListener = null;
        EventBus.getDefault().register(this);
    }

    /**
     * Same initialisation as the two-argument constructor, including EventBus registration.
     */
    private AutoSwitchView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.switchTime = 3000;
        this.touching = false;
        this.autoSwitch = true;
        this.paused = false;
        this.reportedUrls = new ArrayList<>();
        this.currentIndex = 0;
        this.visible = false;
        this.count = 0;
        this.stopped = false;
        this.switchRunnable = new Runnable() {
            @Override
            public void run() {
                if (!AutoSwitchView.this.touching && !AutoSwitchView.this.paused) {
                    AutoSwitchView.this.showNext(true);
                }
                if (!AutoSwitchView.this.stopped) {
                    AutoSwitchView.this.postDelayed(this, AutoSwitchView.this.switchTime);
                }
            }
        };
        this.dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                AutoSwitchView.this.populateViews(false);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
        this.bannerRetryListener = null;
        EventBus.getDefault().register(this);
    }

    public boolean isBannerVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSwitchTime() {
        return this.switchTime;
    }

    public void setSwitchTime(int switchTime) {
        this.switchTime = switchTime;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        if (this.autoSwitch != autoSwitch) {
            this.autoSwitch = autoSwitch;
            // Turning auto switch on schedules nothing here; the next populateViews or
            // startAutoSwitch does.
            if (!this.autoSwitch) {
                removeCallbacks(this.switchRunnable);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Actions 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL. Releasing
        // restarts a full switchTime delay, so a switch never fires right after the finger lifts.
        if (action == 0) {
            this.touching = true;
        } else if (action == 1 || action == 3) {
            this.touching = false;
            if (!this.stopped && this.autoSwitch) {
                scheduleNextSwitch();
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public BaseAdapter getAdapter() {
        return this.adapter;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored. The old observer is removed so that only the current adapter
        // triggers rebuilds.
        if (adapter != null) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(this.dataObserver);
            }
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(this.dataObserver);
            populateViews(true);
        }
    }

    final void populateViews(boolean isFirst) {
        // Rebuilding resets to startPosition and cancels any pending tick before the children are
        // replaced.
        this.currentPosition = this.startPosition;
        removeCallbacks(this.switchRunnable);
        removeAllViews();
        this.count = this.adapter.getCount();
        List<View> views = new ArrayList<>();
        // two items are added twice so the loop has enough pages
        if (this.count == 2) {
            for (int i = 0; i < this.count; i++) {
                views.add(this.adapter.getView(i, null, null));
            }
            for (int j = 0; j < this.count; j++) {
                views.add(this.adapter.getView(j, null, null));
            }
        } else if (this.count == 0) {
            // The empty view is added unless this is the first populate and the device is online.
            // An initial empty load while connected therefore leaves no page at all.
            if (!isFirst || !NetworkUtils.isNetworkConnected(getContext())) {
                View emptyView = new EmptyBannerView(this, getContext());
                views.add(emptyView);
            }
        } else {
            for (int k = 0; k < this.count; k++) {
                views.add(this.adapter.getView(k, null, null));
            }
        }
        addViewsToLayout(views);
        requestLayout();
        // Only more than one page starts the loop; with 0 or 1 page the banner is static.
        if (this.count > 1 && this.autoSwitch && !this.stopped) {
            resetScroll(false);
            startAutoSwitch();
        }
    }

    private void addViewsToLayout(List<View> views) {
        if (views != null && views.size() != 0) {
            for (View view : views) {
                // -1 is MATCH_PARENT for both width and height.
                addView(view, new ViewGroup.LayoutParams(-1, -1));
            }
            // A single page never switches, so onPageChanged is called directly to report it.
            if (views.size() == 1) {
                onPageChanged(1);
            }
        }
    }

    public void startAutoSwitch() {
        // Requires at least two pages and clears stopped, so the runnable keeps reposting. It does
        // not check autoSwitch.
        if (this.count >= 2) {
            this.stopped = false;
            scheduleNextSwitch();
        }
    }

    public void pauseAutoSwitch() {
        this.stopped = true;
        removeCallbacks(this.switchRunnable);
    }

    /**
     * Stops the loop and drops the pages. It is the only place this view leaves EventBus, so it
     * must be called before the view is discarded.
     */
    public void release() {
        this.stopped = true;
        removeCallbacks(this.switchRunnable);
        removeAllViews();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are ignored unless their type equals switchType. Topic banners restart only if
     * visible is already true, otherwise they pause. Subscribe banners only start or end stats.
     * Live banners start or pause the loop together with the stats.
     */
    public void onEvent(SubscribeStateEvent rxBusEvent) {
        if (this.switchType == rxBusEvent.getType() && this.switchType == SwitchType.isBelongTopic) {
            if (rxBusEvent.isVisible()) {
                if (isBannerVisible()) {
                    setVisible(true);
                    startAutoSwitch();
                    reportStatUrl();
                    return;
                }
                setVisible(false);
                pauseAutoSwitch();
                clearReportedUrls();
                return;
            }
            pauseAutoSwitch();
            clearReportedUrls();
        } else if (this.switchType == rxBusEvent.getType() && this.switchType == SwitchType.isBelongSubscribe) {
            if (rxBusEvent.isVisible()) {
                reportStatUrl();
            } else {
                clearReportedUrls();
            }
        } else if (this.switchType == rxBusEvent.getType() && this.switchType == SwitchType.isBelongLive) {
            if (rxBusEvent.isVisible()) {
                startAutoSwitch();
                reportStatUrl();
                return;
            }
            pauseAutoSwitch();
            clearReportedUrls();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only Topic banners react to attach: they mark themselves visible, start switching and
        // start the stat for the current item.
        if (this.switchType == SwitchType.isBelongTopic) {
            setVisible(true);
            startAutoSwitch();
            reportStatUrl();
        } else if (this.switchType != SwitchType.isBelongSubscribe && this.switchType == SwitchType.isBelongFeature) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Topic banners stop switching and end any stat in progress when detached.
        if (this.switchType == SwitchType.isBelongTopic) {
            setVisible(false);
            pauseAutoSwitch();
            clearReportedUrls();
        } else if (this.switchType != SwitchType.isBelongSubscribe && this.switchType == SwitchType.isBelongFeature) {
        }
    }

    @Override
    protected void onPageChanged(int childCount) {
        super.onPageChanged(childCount);
        if (this.switchListener != null && childCount != 0) {
            // Java % keeps the sign, so negative positions are shifted into range. For example,
            // currentPosition -1 with 4 children gives -1, then 3. With count 2 that maps to index
            // 1.
            int current = this.currentPosition % childCount;
            if (current < 0) {
                current += childCount;
            }
            this.switchListener.onSwitched(this.count == 2 ? current % 2 : current);
            this.currentIndex = this.count == 2 ? current % 2 : current;
            // Clearing first is required, because reportStatUrl refuses to start while a URL is
            // still recorded.
            clearReportedUrls();
            reportStatUrl();
        }
    }

    public void clearReportedUrls() {
        if (this.reportedUrls != null) {
            for (int i = 0; i < this.reportedUrls.size(); i++) {
                String url = this.reportedUrls.get(i);
                // endStat is called for each recorded URL before the list is emptied.
                StatReportManager.getInstance(getContext()).endStat(url);
            }
            this.reportedUrls.clear();
        }
    }

    public boolean reportStatUrl() {
        Object object;
        RecommendItemModel recommendItemModel = null;
        // Only items of a BoxAdapter, PostListAdapter or LifeListAdapter that are
        // RecommendItemModel have a stat URL. Any other adapter, a null adapter or another item
        // type returns false.
        if (((this.adapter instanceof BoxAdapter) || (this.adapter instanceof PostListAdapter) || (this.adapter instanceof LifeListAdapter)) && (object = this.adapter.getItem(this.currentIndex)) != null && (object instanceof RecommendItemModel)) {
            recommendItemModel = (RecommendItemModel) object;
        }
        String statUrl = "";
        if (recommendItemModel != null) {
            statUrl = recommendItemModel.getStat_read_url();
        }
        if (TextUtils.isEmpty(statUrl)) {
            return false;
        }
        if (this.reportedUrls == null) {
            return false;
        }
        // Returns false while a stat is already running, so repeated visibility events do not
        // start the same URL twice.
        if (!this.reportedUrls.isEmpty()) {
            return false;
        }
        StatReportManager.getInstance(getContext()).startStat(statUrl);
        this.reportedUrls.add(statUrl);
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    private void scheduleNextSwitch() {
        // Removing before posting keeps at most one pending tick.
        removeCallbacks(this.switchRunnable);
        postDelayed(this.switchRunnable, this.switchTime);
    }

    public OnBannerRetryListener getOnBannerRetryListener() {
        return this.bannerRetryListener;
    }

    public void setOnBannerRetryListener(OnBannerRetryListener bannerRetryListener) {
        this.bannerRetryListener = bannerRetryListener;
    }
}
