/*
 * A list fragment for the car tab that puts a header (looping banner plus column menu) above its
 * list. It drives the banner's looping and video playback from lifecycle, visibility and scroll
 * state. Lifecycle and visibility callbacks post ON_START, ON_PAUSE, ON_STOP and
 * PLAY_VISIBLE_VIDEO to a handler that holds the fragment weakly and forwards each code to the
 * header only while a header exists. The header is created on the first usable load result and
 * torn down on unusable results, channel changes and detach. Looping runs only while the fragment
 * is resumed, visible, at the top and idle, and the last applied state is cached so repeat calls
 * change nothing.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.IndexEvent;
import com.zalrito.SYLATO_Phone.event.ShareInfoEvent;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.AppHotDailyFocusResult;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.video.VideoPlayEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.local.RecommendTask;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyProFragment;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CarTabFragment extends HotDailyProFragment {

    private CarTabHeader tabHeader;
    /**
     * Holds the fragment through a weak reference, so delayed messages do not keep a gone fragment
     * reachable.
     */
    private MessageHandler handler = new MessageHandler(this);
    private boolean resumed = false;
    /**
     * Set once header data is bound. Resume and show only schedule video playback while it is
     * true, and handling PLAY_VISIBLE_VIDEO clears it again.
     */
    private boolean headerReady = false;
    private boolean isShowing;
    /**
     * Written by the list scroll listener and read by saveVisitStatsLocal as one of the loop
     * conditions. It starts true.
     */
    private AtomicBoolean listIdle = new AtomicBoolean(true);
    private RecommendTask recommendTask;
    private String recommendUrl;
    private AppGetRecommendResult recommendResult;
    /**
     * Sum of column height, indicator height and column bottom margin. The first list child counts
     * as idle while its height minus this sum exceeds how far its top has moved above the list.
     */
    private int autoLoopReferenceY;
    /**
     * Last applied loop state: 0 when no header state has been applied yet (or after removal), 1
     * looping, -1 stopped.
     */
    private int loopState = 0;

    /**
     * Factory that stores the tab position in the arguments; stopRefreshing reads it back.
     */
    public static CarTabFragment getAdjustedPosition(int tabPosition) {
        CarTabFragment carTabFragment = new CarTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_i_tab_position_key", tabPosition);
        carTabFragment.setArguments(bundle);
        return carTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 is also the key onResume posts in StackItemState.
        this.fromKey = 3;
        this.enableRefresh = false;
        this.enableDislike = true;
        subType = TabType.itemLocal.name();
        this.pvSource = "LocalTabList";
    }

    @Nullable
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.createContentView(inflater, container, savedInstanceState);
        if (listView != null) {
            listView.setVerticalScrollBarEnabled(false);
            listView.setScrollBarSize(0);
        }
        return contentView;
    }

    @Override
    protected void initListeners(LayoutInflater inflater, View contentView) {
        super.initListeners(inflater, contentView);
        // Without the base scroll listener wrapper, the idle tracking below is never installed and
        // listIdle stays at its initial true.
        if (scrollListener == null) {
            return;
        }
        autoLoopReferenceY = getResources().getDimensionPixelSize(R.dimen.car_tab_column_height)
                + getResources().getDimensionPixelSize(R.dimen.car_tab_banner_indicator_height)
                + getResources().getDimensionPixelSize(R.dimen.car_tab_column_bottom_margin);
        scrollListener.setScrollListener(new AbsListView.OnScrollListener() {
            // idle holds the latest judgment from onScroll. lastChildTop skips recomputing when
            // the first child has not moved.
            boolean idle = false;
            int lastChildTop = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // listIdle takes the last onScroll judgment on every state change. The loop is
                // refreshed here only when that judgment is idle and scrolling has stopped.
                listIdle.set(idle);
                if (idle) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        updateLoop("mContentLv-onScrollStateChanged");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int contentListTop = view.getTop();
                int childCount = view.getChildCount();
                // Fewer than two children or visible items counts as idle, so a short list does
                // not stop the loop.
                if (childCount < 2 || visibleItemCount < 2) {
                    idle = true;
                    return;
                }
                // Once the header row is no longer the first visible item, the list never counts
                // as idle for looping.
                if (firstVisibleItem != 0) {
                    idle = false;
                    return;
                }

                View firstView = view.getChildAt(0);
                int[] firstOutLocation = new int[2];
                firstView.getLocationInWindow(firstOutLocation);

                View secondView = view.getChildAt(1);
                int[] secondOutLocation = new int[2];
                secondView.getLocationInWindow(secondOutLocation);
                if (lastChildTop == firstView.getTop()) {
                    return;
                }
                CarTabThemeHelper.log("sta mOnScrollRatioListener firstVisibleItem: " + firstVisibleItem
                        + " visibleItemCount: " + visibleItemCount
                        + " \nchildCount: " + childCount
                        + " contentListTop: " + contentListTop
                        + " mAutoLoopReferencedY: " + autoLoopReferenceY);
                CarTabThemeHelper.log("sta mOnScrollRatioListener firstView height: "
                        + firstView.getHeight()
                        + " top: " + firstView.getTop()
                        + " \nfirstOutLocation: "
                        + firstOutLocation[0]
                        + " - " + firstOutLocation[1]);
                CarTabThemeHelper.log("sta mOnScrollRatioListener secondView height: "
                        + secondView.getHeight()
                        + " top: " + secondView.getTop()
                        + " \nfirstOutLocation: "
                        + secondOutLocation[0]
                        + " - " + secondOutLocation[1]);
                // Example: header height 900, reference 300 and top -500 gives 600 > 500, so idle.
                // At top -700, 600 > 700 fails and the banner has scrolled too far to loop. The
                // window locations above feed only the logs.
                idle = ((firstView.getHeight() - autoLoopReferenceY)
                        > Math.abs(firstView.getTop()));
                lastChildTop = firstView.getTop();
            }
        });
    }

    @Override
    protected void handleLoadResult(int useCacheCode,
                                    @NonNull AppGetCacheArticlesResult cacheArticlesResult,
                                    AppDSPArticleResult appDSPArticleResult,
                                    AppGetFixAdResult appGetFixAdResult,
                                    boolean currentUdidState,
                                    int prevItemSize, AppHotDailyFocusResult appHotDailyFocusResult,
                                    boolean newState) {
        super.handleLoadResult(useCacheCode, cacheArticlesResult, appDSPArticleResult, appGetFixAdResult, currentUdidState, prevItemSize, appHotDailyFocusResult, newState);
        if (adapter != null) {
            // Runs after every load handled by the base class, whatever the result.
            adapter.setCarTabFirst(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isShowing gates the messages sent from onStart and onPause.
        isShowing = !hidden;
        if (!hidden) {
            // A delayed stop left over from an earlier hide is dropped so it cannot halt the
            // banner that is starting now.
            handler.removeMessages(MessageHandler.ON_STOP);
            handler.sendEmptyMessage(MessageHandler.ON_START);
            if (headerReady) {
                playVisibleVideos();
            }
        } else {
            AnalyticsManager.getInstance().trackPageEnd(context, "LocalTab");
            EventBus.getDefault().post(new VideoPlayEvent(0, 0, false));
            handler.removeMessages(MessageHandler.PLAY_VISIBLE_VIDEO);
            // The stop is delayed 300 ms, so showing the tab again within that time cancels it
            // through the removeMessages above.
            handler.sendEmptyMessageDelayed(MessageHandler.ON_STOP, 300);
        }
        // Posted for both showing and hiding, keyed by fromKey.
        EventBus.getDefault().post(new StackItemState(!hidden, fromKey));
        CarTabThemeHelper.log("sta onHiddenChanged---> hidden: " + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored first because saveVisitStatsLocal reads it when the loop is re-evaluated next.
        visibleToUser = isVisibleToUser;
        CarTabThemeHelper.log("sta setUserVisibleHint Changed---> isVisibleToUser: " + isVisibleToUser);
        updateLoop("setUserVisibleHint");
    }

    /**
     * Only logs the received index; no state changes.
     */
    public void onEventMainThread(IndexEvent indexEvent) {
        if (indexEvent != null) {
            CarTabThemeHelper.log("sta pageChangeEvent Changed---> curPagerIndex: " + indexEvent.index);
        }
    }

    @Override
    public void setChannel(ChannelModel channel) {
        super.setChannel(channel);
        if (listView != null) {
            // Clearing the adapter and removing the header lets showUdidDialog build a new header
            // on the next usable result for the new channel.
            listView.setAdapter(null);
            onExtraHook();
        }
    }

    @Override
    protected void onResultUpdated(AppGetCacheArticlesResult cacheArticlesResult) {
        CarTabThemeHelper.log("handleHeader ----> in");
        // A null or abnormal result, or one with neither a column menu nor a gallery, tears the
        // header down through onExtraHook.
        if (cacheArticlesResult == null || !cacheArticlesResult.isNormal()) {
            onExtraHook();
            return;
        }
        LocalTabMenuModel columnMenu = cacheArticlesResult.getColumn_menu();
        List<RecommendItemModel> localgallery = cacheArticlesResult.getLocalgallery();
        if (columnMenu == null && localgallery == null) {
            onExtraHook();
            return;
        }
        // Creates and attaches the header on first use; it returns at once when a header already
        // exists.
        showUdidDialog();
        tabHeader.setBannerData(localgallery);

        boolean isThemeApplied = false;
        if (getActivity() instanceof BaseActivity) {
            CarTabThemeHelper carTabThemeHelper = CarTabThemeHelper.findCarTabHelper((BaseActivity) getActivity());
            if (carTabThemeHelper != null) {
                // The theme is applied for this tab's position. When the helper then reports theme
                // info, the indicator uses night colors whatever the app's night setting is.
                carTabThemeHelper.updateTheme(cacheArticlesResult.getThemeInfo(), stopRefreshing());
                isThemeApplied = carTabThemeHelper.hasThemeInfo();
            }
        }

        if (isThemeApplied) {
            tabHeader.setIndicatorColorStyle(true);
        } else {
            boolean nightMode = PersonalizeSettings.isNightMode(tabHeader.getContext());
            tabHeader.setIndicatorColorStyle(nightMode);
        }

        // Set before scheduling so later resume or show events also schedule playback;
        // playVisibleVideos itself still requires resumed.
        headerReady = true;
        playVisibleVideos();
        tabHeader.setColumnData(columnMenu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a tab currently shown forwards ON_START; a hidden tab gets it later from
        // onHiddenChanged.
        if (isShowing) {
            handler.sendEmptyMessage(MessageHandler.ON_START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (headerReady) {
            playVisibleVideos();
        }
        updateLoop("onResume");
        EventBus.getDefault().post(new StackItemState(true, 3));
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Pending playback is cancelled so videos do not start after the pause.
        handler.removeMessages(MessageHandler.PLAY_VISIBLE_VIDEO);
        if (isShowing) {
            handler.sendEmptyMessage(MessageHandler.ON_PAUSE);
        }
        // resumed is already false here, so this turns the loop off if it was on.
        updateLoop("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(MessageHandler.ON_STOP);
        // Sent 300 ms late, replacing any earlier pending stop.
        handler.sendEmptyMessageDelayed(MessageHandler.ON_STOP, 300);
    }

    /**
     * Builds the header at most once while tabHeader is set. The swipe container may intercept
     * only while the list's first visible position is 0. The header is added to the list, and its
     * background image is registered with the theme helper. Returns early when a header exists or
     * the swipe container or list is missing.
     */
    private void showUdidDialog() {
        if (tabHeader != null) {
            return;
        }
        if (swipeContainer == null || listView == null) {
            return;
        }
        tabHeader = new CarTabHeader(getContext());
        swipeContainer.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
            @Override
            public boolean intercept() {
                return listView.getFirstVisiblePosition() == 0;
            }
        });
        listView.addHeaderView(tabHeader);
        recordFavoriteClickDay();
    }

    /**
     * Registers the header's top background image with the parent's theme helper under this tab's
     * position. Nothing happens when the helper or image is missing or the position is -1.
     */
    private void recordFavoriteClickDay() {
        if (tabHeader == null) {
            return;
        }
        CarTabThemeHelper carTabThemeHelper = findHelper();
        ImageView imageView = tabHeader.getTopBgImageView();
        int tabPosition = stopRefreshing();
        CarTabThemeHelper.log("tryToAddBannerBg ~~ tabPosition: " + tabPosition);
        if (carTabThemeHelper == null || imageView == null || tabPosition == -1) {
            return;
        }
        carTabThemeHelper.putBannerView(tabPosition, imageView);
    }

    /**
     * Counterpart of recordFavoriteClickDay, run on detach: it clears the banner view the helper
     * stores under this tab's position.
     */
    private void ensureAdManager() {
        CarTabThemeHelper carTabThemeHelper = findHelper();
        int tabPosition = stopRefreshing();
        CarTabThemeHelper.log("tryToRemoveBannerBg ~~ tabPosition: " + tabPosition);
        if (carTabThemeHelper == null || tabPosition == -1) {
            return;
        }
        carTabThemeHelper.clearBannerView(tabPosition);
    }

    @Nullable
    private CarTabThemeHelper findHelper() {
        Fragment parentFragment = getParentFragment();
        CarTabThemeHelper carTabThemeHelper = null;
        if (parentFragment instanceof NewsIntegrationFragment) {
            CarTabThemeHelper.log("parentFragment is NewsIntegrationFragment ~~");
            carTabThemeHelper = ((NewsIntegrationFragment) parentFragment)
                    .getThemeHelper();
        }
        return carTabThemeHelper;
    }

    private void updateLoop(@NonNull String from) {
        boolean loopShow = saveVisitStatsLocal();
        // Example: resumed, visible, at the top and idle gives 1. If loopState is already 1 the
        // call returns. After onPause the value becomes -1 and the header is told to stop.
        int cacheId = loopShow ? 1 : -1;
        if (tabHeader == null || cacheId == loopState) {
            return;
        }
        // The 5000 ms interval is set again on every state change.
        tabHeader.setLoopIntervalDuration(5000);
        tabHeader.setLoopShow(loopShow);
        loopState = cacheId;
    }

    @Override
    protected void onExtraHook() {
        // Resetting loopState to 0 makes the first updateLoop after a new header always apply its
        // state, since 0 never equals 1 or -1.
        if (tabHeader != null) {
            tabHeader.setColumnData(null);
            tabHeader.setBannerData(null);
            listView.removeHeaderView(tabHeader);
            tabHeader.release();
            tabHeader = null;
            loopState = 0;
        }
    }

    @Override
    protected void onChannelUrlUpdated(ChannelUrlModel urlModel) {
        if (urlModel != null) {
            recommendUrl = urlModel.getTuijian_list_url();
            // A new URL starts a recommendation fetch if none is running.
            onExtraHookTwo();
        }
    }

    @Override
    protected void onExtraHookTwo() {
        // At most one task runs at a time, and only with a non-empty URL and an adapter. The
        // callback clears recommendTask so a later call can start another, and it stores the
        // result that getRecommendResult returns.
        if (recommendTask == null && !TextUtils.isEmpty(recommendUrl) && adapter != null) {
            recommendTask = new RecommendTask(getActivity());
            recommendTask.setCallback(new RecommendTask.RecommendCallback() {
                @Override
                public void onRecommendResult(AppGetRecommendResult result) {
                    recommendTask = null;
                    recommendResult = result;
                }
            });
            recommendTask.setRecommendKey(recommendUrl);
            recommendTask.execute();
        }
    }

    @Override
    protected AppGetRecommendResult getRecommendResult() {
        return recommendResult;
    }

    @Override
    protected boolean isChannelSaved() {
        // The window is 15 × 60 × 1000 = 900000 ms for this channel's pk.
        return new ChannelCacheManager(getActivity()).isExpiredAfter(channel.getPk(), 15 * 60 * 1000);
    }

    @Override
    protected void initScrollTracker() {
        scrollTracker = new LoadMoreTracker();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Runs for every state except touch scroll and fling, which leaves idle.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            updateLoop("onScrollStateChanged");
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // At rest, first visible position 0 starts the banner, and any later position, e.g. 3,
            // stops it.
            int msg = view.getFirstVisiblePosition() < 1 ? MessageHandler.ON_START : MessageHandler.ON_STOP;
            handler.sendEmptyMessage(msg);
        }
    }

    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel bubbleModel, boolean isClick, boolean needUpdate) {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Tracks a click event and then always allows the bubble while a context exists; the model
        // and flags are not read.
        AnalyticsManager.getInstance().trackEvent(context, "BoxLocalTabClick", "");
        return true;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (tabHeader != null) {
            tabHeader.updateStyle();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The task is cancelled and its callback removed, so a late result cannot write into a
        // detached fragment.
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask.setCallback(null);
            recommendTask = null;
        }
        if (tabHeader != null) {
            tabHeader.release();
            tabHeader = null;
        }
        // Runs after the header is released and clears the theme helper's banner view for this
        // tab's position.
        ensureAdManager();
        recommendUrl = null;
    }

    @Override
    public void onEventMainThread(ShareInfoEvent event) {
    }

    @Override
    protected void handleDspResult(AppDSPArticleResult dspResult, boolean show) {
    }

    @Override
    public boolean hasSupportEggs() {
        return false;
    }

    @Override
    protected boolean shouldShowLoadingText() {
        return false;
    }

    @Override
    protected boolean shouldShowRefreshDialog() {
        return false;
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    protected boolean shouldLoadNextPage() {
        return false;
    }

    private void playVisibleVideos() {
        // Playback needs resumed and a header. A 2000 ms delayed request replaces any pending one.
        if (handler == null || !resumed || tabHeader == null) {
            return;
        }
        handler.removeMessages(MessageHandler.PLAY_VISIBLE_VIDEO);
        handler.sendEmptyMessageDelayed(MessageHandler.PLAY_VISIBLE_VIDEO, 2000);
    }

    /**
     * Returns the tab position from the arguments, or -1 when there are no arguments or no stored
     * position.
     */
    private int stopRefreshing() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return -1;
        }
        return arguments.getInt("arg_i_tab_position_key", -1);
    }

    private boolean saveVisitStatsLocal() {
        if (listView == null) {
            return false;
        }
        // Example: resumed, visible and idle but scrolled to position 2 gives false, so the loop
        // stops.
        return (resumed && visibleToUser && listView.getFirstVisiblePosition() == 0 && listIdle.get());
    }

    /**
     * Forwards lifecycle and playback codes to the header. All four codes take one path;
     * PLAY_VISIBLE_VIDEO also clears headerReady, so resume or show no longer schedule playback
     * until new header data is bound.
     */
    protected static class MessageHandler extends Handler {
        protected static final int ON_START = 1;
        protected static final int ON_PAUSE = 5;
        protected static final int ON_STOP = 2;
        protected static final int PLAY_VISIBLE_VIDEO = 4;
        private WeakReference<CarTabFragment> fragmentRef;

        private MessageHandler(CarTabFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment has been collected, messages are dropped.
            if (null == this.fragmentRef || null == this.fragmentRef.get()) {
                return;
            }
            CarTabFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case ON_START:
                case ON_STOP:
                case PLAY_VISIBLE_VIDEO:
                case ON_PAUSE:
                    if (msg.what == PLAY_VISIBLE_VIDEO) {
                        // Cleared even when no header exists to receive the message.
                        fragment.headerReady = false;
                    }
                    if (fragment.tabHeader == null) {
                        return;
                    }
                    fragment.tabHeader.handleMessage(msg.what, msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
