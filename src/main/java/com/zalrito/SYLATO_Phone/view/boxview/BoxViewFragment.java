/*
 * Runs the subscription box page on top of BaseBoxViewFragment. Creating the view can post a
 * background refresh task, which is removed from the pool in onDestroy. On each resume a one-time
 * tip popup is shown beside an anchor view. Scroll states and PageIndexEvent show or hide the
 * move-channel guide popup. setupBannerAdapter dismisses the tip popup and drops it before a new
 * one is shown, on pause and when the page is hidden.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.event.ResumeEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.ChannelUtils;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.components.SnsTipPopup;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;

import de.greenrobot.event.EventBus;

public class BoxViewFragment extends BaseBoxViewFragment {
    private boolean pendingFlag = false;

    private SnsTipPopup guidePopupWindow;

    private MoveChannelGuidePopup guideHelper;
    /**
     * The anchor for the tip popup, found in the inflated layout; it is null after onDetach.
     */
    View popupAnchorView;
    private View.OnClickListener moveTipClickListener;

    private Runnable refreshTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the fragment as created before the base class builds the view.
        setFragmentIsCreated(true);
        View result = super.onCreateView(inflater,container,savedInstanceState);
        popupAnchorView = result.findViewById(R.id.buble_popup_anchor_v);
        guideHelper = new MoveChannelGuidePopup(getContext());
        // A new refresh task is built for each view creation, and only scheduleRefreshIfDue posts
        // it.
        refreshTask = new AppCacheCleanRunnable(getContext());

        scheduleRefreshIfDue();

        return result;
    }

    private void scheduleRefreshIfDue() {
        ChannelUpdatePrefs prefs = ChannelUpdatePrefs.getInstance(getContext());
        // Times are milliseconds since the epoch. For example, with the last update 7 hours ago
        // the gap is 25,200,000, which is more than the limit of 21,600,000, so the task is
        // posted.
        long lastTime = prefs.getUpdateTime();
        long currentTime = System.currentTimeMillis();

        // runs at most every six hours unless the channel cache is incomplete
        boolean isNotMatch = (currentTime - lastTime) > 6 * 3600 * 1000;
        if (isNotMatch || !ChannelUtils.hasAllChannelCache()) {
            // The time is stored before the task is posted, so a second view creation within six
            // hours posts nothing unless the channel cache is incomplete.
            prefs.setUpdateTime(currentTime);
            ThreadPoolManager.getInstance().postTask(refreshTask);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the promotion bubble every time the page starts.
        MessageBubbleManager2.getInstance(context).fetchBubbleFor(MessageBubbleType.MS_PROMOTION);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the page becomes visible, onPageStarted runs; when it is hidden, the tip popup is
        // closed first and onPageEnded runs after it.
        if (!hidden) {
            this.onPageStarted();
        } else {
            this.setupBannerAdapter();
            this.onPageEnded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the tip popup so that it is not left open while the page is paused.
        setupBannerAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.openBoxManager();
    }

    /**
     * Shows the moved-tip popup at most once. The flag is set even when showTipPopup returns
     * false, for example when the anchor has no height yet.
     */
    public void openBoxManager() {
        AppSettings2 settings = AppSettings2.getInstance(context.getApplicationContext());
        boolean hasShownTip = settings.hasShownHotMovedTipPop();
        if (hasShownTip) return;

        // Tapping the popup posts ResumeEvent and closes the popup.
        moveTipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ResumeEvent());
                setupBannerAdapter();
            }
        };
        String tip = context.getResources().getString(R.string.hotdaily_moved_tip);
        showTipPopup(tip);
        settings.setHotMovedTipPopShown(true);

    }

    protected boolean showTipPopup(String bubleString) {
        // Any earlier popup is dismissed, so each call shows a new one.
        setupBannerAdapter();

        final View anchorView = popupAnchorView;
        // A height of 0 means the anchor has not been laid out yet, so no popup is shown.
        if (anchorView == null || anchorView.getHeight() == 0) {
            return false;
        }

        if(guidePopupWindow == null){
            guidePopupWindow = new SnsTipPopup(this.context);
            guidePopupWindow.setOutsideTouchable(true);
        }

        try{
            float dimen = this.getResources().getDimension(R.dimen.tab_news_hot_moved_width);
            // The x offset is the tab width times hotDailyIndex, truncated to an int; for example,
            // a width of 90px and an index of 2 give 180px. The y offset is 0.
            int offset = (int)(dimen * NewsIntegrationFragment.hotDailyIndex);
            guidePopupWindow.setClickListener(moveTipClickListener);
            guidePopupWindow.showHotTip(anchorView,bubleString,offset,0);
        }catch (Exception e){
            // If anything fails while showing, the method returns false; the created popup is kept
            // until the next setupBannerAdapter.
            return false;
        }
        return true;
    }

    /**
     * Dismisses the tip popup and drops it, ignoring errors from dismiss; it does nothing when
     * there is no popup.
     */
    public void setupBannerAdapter(){
        if(guidePopupWindow != null){
            try{
                guidePopupWindow.dismiss();
            }catch (Exception e){/**/}
            guidePopupWindow = null;
        }
    }

    @Override
    public void setDisplayFlag(boolean shouldDisplay) {
        super.setDisplayFlag(shouldDisplay);
        if (pendingFlag) {
            return;
        }
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        if (pendingFlag) {
            return;
        }
    }

    @Override
    public void scrollToTop() {
        if (gridView != null) {
            // Scrolls the grid back to item 0 through the shared helper.
            ListViewScrollHelper.scrollToPosition(gridView, 0, this);
        }
    }

    @Override
    public boolean hasSupportEggs() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Invisible is treated as hidden, so onHiddenChanged runs its start or end logic;
        // mIsFragmentRunning follows the same visibility.
        this.onHiddenChanged(!isVisibleToUser);
        this.mIsFragmentRunning = isVisibleToUser;
    }

    @Override
    public boolean enableShowEggs(LocationModel locationModel) {
        // Eggs are enabled only for locations marked as subscriptions.
        return locationModel.isSubscription();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshTask != null) {
            // Removes the refresh task from the pool if it has not run yet.
            ThreadPoolManager.getInstance().removeTask(refreshTask);
        }
        refreshTask = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        popupAnchorView = null;
        // onPause has already dismissed the popup before detach, so here the references are only
        // cleared.
        guidePopupWindow = null;
        moveTipClickListener = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When scrolling stops, the centre-cell guide is triggered only if the GIF dialog
                // has never been shown and the guide helper wants to show.
                if (!AppSettings2.getInstance(this.getContext()).hasShownGifDialog()) {
                    if (guideHelper != null && guideHelper.isNeedShow()) {
                        MoveChannelGuidePopup.triggerCenterCellEvent(gridView, wrapperAdapter);
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Any touch-driven scroll hides the guide popup.
                if (guideHelper != null) {
                    guideHelper.hideGuidePopupWindow();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageMonitorName() {
        return "SubscriptionView";
    }

    /**
     * Greenrobot EventBus delivers events to a method with this name on the main thread. Only
     * position 2 is handled: an unflagged event shows the guide under the title of that cell, and
     * a flagged event hides the guide.
     */
    public void onEventMainThread(PageIndexEvent event) {
        if (event.getPosition() != 2 || null == gridView || guideHelper == null) {
            return;
        }
        if (!event.getFlagged()) {
            // The index counts visible children; an index out of range gives null, the instanceof
            // check fails, and nothing is shown.
            View centerView = gridView.getChildAt(event.getIndex());
            if (centerView instanceof BoxCellView) {
                View title = centerView.findViewById(R.id.box_cell_title);
                guideHelper.showGuidePopupWindow(title);
            }
            return;
        }
        guideHelper.hideGuidePopupWindow();
    }
}
