/*
 * Runs the local tab of the box view on top of HotDailyProFragment, setting the base options in
 * onCreate and switching several base features off. When a cached result has a column menu or a
 * local gallery, a header view is built once, added to the list and tied to a ViewReparenter;
 * otherwise onExtraHook tears the header down. Tab visibility, lifecycle and scroll state become
 * messages on a FragmentHandler, which forwards them to the header's dispatchLoopEvent. A channel
 * URL update starts a RecommendTask whose result is kept for getRecommendResult, and onDetach
 * cancels the task and releases the header.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ShareInfoEvent;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.local.LocalTabHeaderView;
import com.zalrito.SYLATO_Phone.view.local.RecommendTask;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class LocalTabFragment extends HotDailyProFragment {
    private LocalTabHeaderView headerView;
    /**
     * Set only in onHiddenChanged, so it stays false until the tab has been shown or hidden once;
     * until then onStart and onPause send no messages.
     */
    private boolean visible;
    private RecommendTask recommendTask;
    private AppGetRecommendResult recommendResult;
    private String recommendListUrl;
    private ViewReparenter headerLoopHelper;

    /**
     * The handler reaches the fragment only through a weak reference, so queued delayed messages
     * do not keep it alive.
     */
    private FragmentHandler handler = new LocalTabFragment.FragmentHandler(this);
    /**
     * Set in onResume and cleared in onPause; playVisibleVideos schedules nothing while it is
     * false.
     */
    private boolean isResumed = false;
    /**
     * Set when a result with header content arrives and cleared when LOOP_SHOW_VISIBLE is handled.
     * After one loop message, onResume and onHiddenChanged stop rescheduling it until the next
     * such result.
     */
    private boolean hasGallery = false;

    private int stripViewId = R.id.local_tab_strip;

    /**
     * Holds what setMenuData returned; onScroll moves the strip only while it is true, and
     * onExtraHook resets it.
     */
    private boolean hasColumnMenu = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromKey 3 is also the key sent in StackItemState, matching the literal 3 that onResume
        // posts.
        fromKey = 3;
        enableRefresh = false;
        enableDislike = true;
        subType = TabType.itemLocal.name();
        pvSource = "LocalTabList";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
        // On show, the header loops only when the list sits at its first item, a pending
        // NOT_VISIBLE is cancelled and ON_RESUME is sent. On hide, NOT_VISIBLE is delayed 300 ms,
        // so hiding and showing again within that time sends only ON_RESUME.
        if (!hidden) {
            if (getActivity() instanceof BoxViewActivity) {
                ((BoxViewActivity) getActivity()).switchTab(TabType.itemLocal);
            }

            AnalyticsManager.getInstance().trackPageStart(this.context,"LocalTab");
            postHideEvent(listView != null && listView.getFirstVisiblePosition() == 0);
            handler.removeMessages(FragmentHandler.NOT_VISIBLE);
            handler.sendEmptyMessage(FragmentHandler.ON_RESUME);
            if (hasGallery) {
                playVisibleVideos();
            }
        } else {
            AnalyticsManager.getInstance().trackPageEnd(this.context,"LocalTab");
            postHideEvent(false);
            EventBus.getDefault().post(new VideoPlayEvent(0,0,false));
            if (headerView != null) {
                headerView.setIsOnResume(false);
            }
            // Dropping pending loop messages keeps LOOP_SHOW_VISIBLE from reaching the header
            // after the tab is hidden.
            handler.removeMessages(FragmentHandler.LOOP_SHOW_VISIBLE);
            handler.sendEmptyMessageDelayed(FragmentHandler.NOT_VISIBLE, 300);
        }
        // Posted on every change, with the new visibility and this tab's key.
        EventBus.getDefault().post(new StackItemState(!hidden, this.fromKey));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void setChannel(ChannelModel channel) {
        // Reported before super.setChannel replaces this.channel, so the field still holds the old
        // channel.
        reportChannelChange(this.channel, channel);
        super.setChannel(channel);
        if (listView != null) {
            // Detaching the adapter and removing the header clears what was shown for the old
            // channel.
            listView.setAdapter(null);
            this.onExtraHook();
        }
    }

    /**
     * Ends the stat record of the old channel only when its pk is non-empty and differs from the
     * new one. For example, switching from pk "12" to "34" ends "12", while a first channel after
     * null ends nothing.
     */
    private void reportChannelChange(ChannelModel oldChannel, ChannelModel newChannel) {
        String oldPk = oldChannel == null ? "" : oldChannel.getPk();
        String newPk = newChannel == null ? "" : newChannel.getPk();
        String title = newChannel == null ? "" : newChannel.getTitle();
        if (!oldPk.equals(newPk) && !TextUtils.isEmpty(oldPk) && BaseActivity.mChannelStatManager != null) {
            BaseActivity.mChannelStatManager.endRecord(oldPk);
        }
    }

    @Override
    protected void onResultUpdated(AppGetCacheArticlesResult result) {
        // The header is kept when the result is non-null and has either a non-empty column menu
        // list or a non-empty local gallery. For example, an empty menu with a two-item gallery
        // still shows it. Any other result removes the header.
        if ((result == null || ((result.getColumn_menu() == null || result.getColumn_menu().getList() == null
                || result.getColumn_menu().getList().isEmpty()) && (result.getLocalgallery() == null || result.getLocalgallery().isEmpty()))) == false) {
            // Builds the header on the first such result only; later results reuse it.
            this.showUdidDialog();
            this.headerView.setGallery(result.getLocalgallery());
            hasGallery = true;
            playVisibleVideos();
            this.hasColumnMenu = this.headerView.setMenuData(result.getColumn_menu());
            // Loop display follows whether the tab is currently shown.
            postHideEvent(!isHidden());
        } else {
            this.onExtraHook();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a tab last shown through onHiddenChanged tells the header to resume here.
        if (visible) {
            handler.sendEmptyMessage(FragmentHandler.ON_RESUME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before playVisibleVideos, which checks it.
        isResumed = true;
        if (hasGallery) {
            playVisibleVideos();
        }
        EventBus.getDefault().post(new StackItemState(true, 3));
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (headerView != null) {
            headerView.setIsOnResume(false);
        }
        // Loop messages are cancelled on every pause; the header is told ON_PAUSE only while the
        // tab is visible.
        handler.removeMessages(FragmentHandler.LOOP_SHOW_VISIBLE);
        if (visible) {
            handler.sendEmptyMessage(FragmentHandler.ON_PAUSE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(FragmentHandler.NOT_VISIBLE);
        // Any pending NOT_VISIBLE is replaced, so repeated stops give one message, 300 ms after
        // the last.
        handler.sendEmptyMessageDelayed(FragmentHandler.NOT_VISIBLE, 300);
    }

    /**
     * Creates the header only when none exists. The swipe container intercepts while the list's
     * first visible position is 0. The header is added only when the list exists, and a
     * ViewReparenter is tied to the header, the swipe container and the strip id.
     */
    protected void showUdidDialog() {
        if (headerView == null) {
            headerView = new LocalTabHeaderView(this.getContext());
            headerView.setOnPromoteItemClickListener(bannerCallback);
            swipeContainer.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
                @Override
                public boolean intercept() {
                    return LocalTabFragment.this.listView.getFirstVisiblePosition() == 0;
                }
            });
            if (listView != null) {
                listView.addHeaderView(headerView);
            }
            headerLoopHelper = new ViewReparenter(getContext(), headerView, swipeContainer, stripViewId);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The strip position is updated on scroll only when a header with a column menu exists.
        if (headerLoopHelper != null && hasColumnMenu) {
            headerLoopHelper.updatePosition();
        }
    }

    /**
     * Passes the flag to the header's setLoopShow; does nothing without a header.
     */
    private void postHideEvent(boolean isVisible) {
        if (headerView != null) {
            headerView.setLoopShow(isVisible);
        }
    }

    /**
     * Tears the header down completely, so the next result with header content builds a new one
     * through showUdidDialog. hasColumnMenu is reset only when a ViewReparenter exists.
     */
    @Override
    protected void onExtraHook() {
        if (headerView != null) {
            headerView.setGallery(null);
            headerView.setMenuData(null);
            listView.removeHeaderView(headerView);
            headerView.release();
            headerView = null;
            if (headerLoopHelper != null) {
                headerLoopHelper.removeTarget();
                hasColumnMenu = false;
            }
        }
    }

    /**
     * Only normal results are used, and only while an adapter exists; next_url becomes the source
     * of the next request. The first page replaces the adapter's DSP result, while later pages are
     * merged with it first.
     */
    @Override
    protected void handleDspResult(AppDSPArticleResult appDSPArticleResult, boolean isIsFirstPage) {
        if (AppBasicProResult.isNormal(appDSPArticleResult) && adapter != null) {
            this.requestSource = appDSPArticleResult.getNext_url();
            if (isIsFirstPage == false) {
                appDSPArticleResult = ArticleDspUtils.mergeDspResults(adapter.getDspResult(), appDSPArticleResult);
            }

            adapter.setDspResult(appDSPArticleResult, isIsFirstPage);
        }

    }

    @Override
    protected void onChannelUrlUpdated(ChannelUrlModel channelUrlModel) {
        // A null model leaves the stored URL and the task untouched.
        if (channelUrlModel != null) {
            this.recommendListUrl = channelUrlModel.getTuijian_list_url();
            this.onExtraHookTwo();
        }
    }

    @Override
    protected void onExtraHookTwo() {
        // At most one task runs at a time: the callback clears recommendTask, so a later URL
        // update can start another. A task also needs a non-empty URL and an adapter.
        if (recommendTask == null && !TextUtils.isEmpty(recommendListUrl) && adapter != null) {
            recommendTask = new RecommendTask(this.getActivity());
            this.recommendTask.setCallback(new RecommendTask.RecommendCallback() {
                @Override
                public void onRecommendResult(AppGetRecommendResult result) {
                    recommendTask = null;
                    recommendResult = result;
                }
            });
            this.recommendTask.setRecommendKey(this.recommendListUrl);
            this.recommendTask.execute(new Void[0]);
        }

    }

    /**
     * Null until the first task result arrives; each later result replaces it.
     */
    @Override
    protected AppGetRecommendResult getRecommendResult() {
        return this.recommendResult;
    }

    /**
     * 15*60*1000 is 900000 ms, fifteen minutes, passed as the limit to isExpiredAfter; channel
     * must be non-null here.
     */
    @Override
    protected boolean isChannelSaved() {
        return (new ChannelCacheManager(getActivity())).isExpiredAfter(this.channel.getPk(), 15*60*1000);
    }

    /**
     * This and the following overrides switch off the base class's loading text, auto refresh,
     * refresh dialog, next-page loading and eggs for this tab.
     */
    @Override
    protected boolean shouldShowLoadingText() {
        return false;
    }


    @Override
    protected void initScrollTracker() {
        this.scrollTracker = new LoadMoreTracker();
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    protected boolean shouldShowRefreshDialog() {
        return false;
    }

    @Override
    protected boolean shouldLoadNextPage() {
        return false;
    }

    @Override
    public boolean hasSupportEggs() {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Of the three scroll states only idle passes this test, so the loop flag follows whether
        // the list is at its first item whenever scrolling stops.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            postHideEvent(listView.getFirstVisiblePosition() == 0 ? true : false);
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // For example, stopping with position 0 first sends ON_RESUME, while stopping with
            // position 3 first sends NOT_VISIBLE.
            int idleMsg = view.getFirstVisiblePosition() < 1 ? FragmentHandler.ON_RESUME : FragmentHandler.NOT_VISIBLE;
            handler.sendEmptyMessage(idleMsg);
        }
    }

    /**
     * Tracks the click event each time it is asked and always allows the bubble.
     */
    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel messageBubbleModel, boolean stopVoice, boolean fromExit) {
        AnalyticsManager.getInstance().trackEvent(this.getContext(),"BoxLocalTabClick","");
        return true;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // The header is re-themed only when it exists.
        if (this.headerView != null) {
            this.headerView.refreshTheme();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callback is cleared along with the cancel, so a late result is not stored. Clearing
        // the URL below stops onExtraHookTwo from starting a task until a new URL arrives.
        if (this.recommendTask != null) {
            this.recommendTask.cancel(true);
            this.recommendTask.setCallback(null);
            this.recommendTask = null;
        }

        if (this.headerView != null) {
            this.headerView.release();
            this.headerView = null;
        }

        this.recommendListUrl = null;
    }

    /**
     * Overridden with no body, so share info events do nothing in this tab.
     */
    @Override
    public void onEventMainThread(ShareInfoEvent event) {
    }

    /**
     * Schedules LOOP_SHOW_VISIBLE 2000 ms later, replacing any pending one, but only while resumed
     * and with a header.
     */
    private void playVisibleVideos() {
        if (handler != null && isResumed && headerView != null) {
            handler.removeMessages(FragmentHandler.LOOP_SHOW_VISIBLE);
            handler.sendEmptyMessageDelayed(FragmentHandler.LOOP_SHOW_VISIBLE, 2000L);
        }

    }

    public void recordFavoriteClickDay() {
        // Reports exposure for listView through the base exposure helper, when one exists.
        if (this.exposureHelper != null) {
            this.exposureHelper.reportExposure(this.listView);
        }

    }

    /**
     * Forwards each of the four codes, with its obj, to the header's dispatchLoopEvent;
     * LOOP_SHOW_VISIBLE also clears hasGallery first. Messages are dropped once the fragment has
     * been collected, and when no header exists.
     */
    protected static class FragmentHandler extends Handler {
        public static final int ON_RESUME = 1;
        public static final int NOT_VISIBLE = 2;
        public static final int LOOP_SHOW_VISIBLE = 4;
        public static final int ON_PAUSE = 5;
        private WeakReference<LocalTabFragment> fragmentRef;

        private FragmentHandler(LocalTabFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.fragmentRef != null && fragmentRef.get() != null) {
                LocalTabFragment fragment = fragmentRef.get();
                switch (msg.what) {
                    case ON_RESUME:
                    case NOT_VISIBLE:
                    case ON_PAUSE:
                    case LOOP_SHOW_VISIBLE:
                        if (msg.what == LOOP_SHOW_VISIBLE) {
                            fragment.hasGallery = false;
                        }

                        if (fragment.headerView != null) {
                            fragment.headerView.dispatchLoopEvent(msg.what, msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Returns the current channel's pk, or null when no channel is set.
     */
    public String ensureAdManager() {
        return this.channel == null ? null : this.channel.getPk();
    }

    /**
     * Returns the current channel's title, or null when no channel is set.
     */
    public String getChannelTitle() {
        return this.channel == null ? null : this.channel.getTitle();
    }

}
