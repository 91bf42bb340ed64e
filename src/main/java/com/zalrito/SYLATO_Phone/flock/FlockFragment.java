/*
 * Hosts a scrollable feed for one channel. The arguments supply the channel, and the
 * FlockAdManager data source fetches pages and reports back through onLoaded. The results are then
 * split between the header controller, the list controller, the post controller and the adapter. A
 * refresh (type 0 or 1) replaces the list, restyles the page from the intro's custom style and may
 * show an empty-state footer. A load more (type 2) appends items and moves nextUrl and dspNextUrl
 * on for the next onLoadMoreRequested call. itemList holds the raw models behind the adapter,
 * while stickyItems holds posts from successful send results so they can be put back on top after
 * a refresh. The onEventMainThread handlers keep likes, deletions, read marks, post results and
 * video state in step, and the lifecycle methods start and stop read timing, ad tasks and video
 * playback.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.event.OffsetEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionExpansionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockCustomStyleModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdTaskRegistry;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkStateEvent;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;

import de.greenrobot.event.EventBus;

/**
 * Acts as both the adapter's load-more listener and the loader callback, so paging requests and
 * their results both pass through this one instance.
 */
public final class FlockFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, FlockLoader.LoadCallback {
    /**
     * Event name checked by the NameEvent handler; only a NameEvent carrying exactly this name
     * expands the post area.
     */
    public static String flockListKey = "FlockList";
    /** 内容加载中 */
    private GlobalLoadingView loadingView;
    private RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private FlockAdapter adapter;
    private View headerView;
    /**顶部占位View*/
    private View insetsView;
    private View offlineView;
    private FlockPostErrView errView;
    /** 线性布局 */
    private FlockLinearLayoutManager layoutManager;
    /**
     * Created in setupAdapter only when an activity is present; it receives the intro data and
     * every new version of itemList.
     */
    private FlockListController infoBinder;
    /**
     * Handles video binding, pausing, stopping and the full-screen flag that the FullScreenEvent
     * handler toggles.
     */
    private FlockViewController bottomBar;
    /**
     * Follows the first visible position on scroll and owns the join button, header divider and
     * header binding.
     */
    private FlockHeaderController subscribeBar;
    /**
     * 退出确认弹框
     */
    private AlertDialog dialog;
    /**
     * Declared as the provider interface but cast to FlockAdManager wherever params, listener,
     * refresh or paging are needed, so it must stay that concrete type.
     */
    private final FlockAdProvider dataSource = new FlockAdManager();
    private View rootView;
    /**发帖控制器*/
    private FlockPostController postController;
    /**屏幕滑动时的偏移距离，用来显示刷新控件*/
    private int headerOffset = 256;// 设置一个默认初始值
    /**当前话题*/
    private ChannelModel channelModel;
    private View loadMoreView;

    /**
     * Sent posts, newest first. renderContent puts them back ahead of a refreshed list,
     * removeItemsByPk prunes them, and a non-normal first entry makes handleBackPressed ask before
     * leaving.
     */
    private ArrayList<FlockItemModel> stickyItems;
    private TopicModel topicModel;
    /**
     * Raw models matching the adapter rows. It is replaced by the refresh result, grown by load
     * more, passed to submitItems as the current list, and set to null in onDetach.
     */
    private ArrayList<FlockItemModel> itemList = new ArrayList<>();
    /**
     * Paging URL from the last result's info; when empty, onLoadMoreRequested ends loading instead
     * of making a request.
     */
    private String nextUrl;
    /**
     * Second paging URL taken from each result; when empty, onLoadMoreRequested falls back to the
     * channel's ad URL.
     */
    private String dspNextUrl;
    /**
     * Set as the list's image click listener in setupAdapter, and resumed when request code 12
     * returns.
     */
    @NonNull
    private final FlockPlayGifHelper loadHolder = new FlockPlayGifHelper();
    /**
     * Receives the channel, URL info and item list; it records reads from offset events and
     * activity results, and scrolls and notifies the adapter on resume.
     */
    @NonNull
    private final FlockArticleHelper adHelper = new FlockArticleHelper();
    /**
     * 自媒体样式
     */
    private boolean isMedia;
    private BlockInfoModel blockInfo;
    /**
     * Read from the arguments with an empty default, then passed with readStatUrl to exposure and
     * stat reporting.
     */
    private String position;
    /**初始传入的频道*/
    private ChannelModel initChannelModel;
    /**阅读统计相关*/
    private FlockStatTracker readTracker;
    /**
     * Set from the refresh result's info, so it stays null until a refresh that includes info.
     */
    private String readStatUrl;
    /**
     * Created in onCreate. showContributionToast posts the delayed expand on it, and onDetach
     * removes that callback before dropping the handler.
     */
    private Handler handler;
    /**
     * Only the most recent runnable is kept, so onDetach can cancel just that one.
     */
    private Runnable delayedRunnable;
    /**
     * 是否为品牌样式
     */
    private boolean brandStyle;
    /**背景色*/
    private int bgColor = Color.WHITE;
    /**
     * Enqueued in the shared flock_list registry while resumed; loadAd calls unloadAd first, so at
     * most one task from this fragment is queued.
     */
    private AdTaskRegistry.AdTask adHolder;
    /**
     * onAttach reads the arguments under flock_channel_model_key and flock_position_key; a null
     * bundle leaves channelModel null, so no params reach the data source.
     */
    public static FlockFragment newInstance(@Nullable Bundle arguments) {
        FlockFragment fragment = new FlockFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Guarded by isAdded because getResources needs an attached host. The posted runnable in
        // setupRefresh reads whatever value the field holds when it runs.
        if(isAdded()){
            headerOffset = getResources().getDimensionPixelOffset(R.dimen.default_swipe_refresh_offset);
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // The arguments are read on attach so the data source is set up before onCreateView builds
        // the adapter that uses it.
        if (args != null) {
            channelModel = (ChannelModel) args.getParcelable("flock_channel_model_key");
            position = args.getString("flock_position_key", "");
        }
        // Without a channel, the data source gets only the listener. The original channel is also
        // copied to initChannelModel because handleRefreshResult may replace channelModel from
        // block info.
        if (null != channelModel) {
            ((FlockAdManager) dataSource).setParams(channelModel.getApi_url(), channelModel.getPk());
        }
        ((FlockAdManager) dataSource).setListener(this);
        // The context is cast to Activity, so this fragment must be attached through an Activity
        // context.
        dataSource.attach((Activity) context);
        //保存之前flock数据
        initChannelModel = channelModel;
    }
    /**
     * 创建完成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readTracker and handler are created once per fragment instance, while views are rebuilt
        // in onCreateView; onDestroy later sets readTracker to null.
        readTracker = new FlockStatTracker(getContext());
        handler = new Handler();
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused if onCreateView runs again, but the child
        // lookups and controllers below are rebuilt on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_flock_layout, container, false);
        }
        insetsView = rootView.findViewById(R.id.flock_insets_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.flock_content_rv);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are turned off so notifyItemChanged, as used for like updates, redraws
        // a row in place without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        offlineView = rootView.findViewById(R.id.flock_offline_v);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.flock_swipeRefreshLayout);
        // setupRefresh reads swipeRefreshLayout and insetsView, so both must be assigned before
        // this call.
        setupRefresh();

        layoutManager = new FlockLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Inflated without a parent; setupAdapter adds it as the first header, ahead of errView.
        headerView = inflater.inflate(R.layout.flock_header_pro_layout, null);
        errView = new FlockPostErrView(getContext());
        errView.setVisibility(View.GONE);

        // Must run before the controllers below, which are given the adapter.
        setupAdapter();
        bottomBar = new FlockViewController(getActivity(), rootView, adapter);
        subscribeBar = new FlockHeaderController(getActivity(), rootView, headerView);
        // Uses the channel from the arguments, since no load result has arrived yet.
        if (initChannelModel != null) {
            CarTabThemeHelper.log("flock mInitChannelModel isSubscribeBtnVisible: " + initChannelModel.isSubscribeBtnVisible());
            subscribeBar.setSubscribeBtnVisible(initChannelModel.isSubscribeBtnVisible());
        }
        //发帖评论悬浮按钮
        floatingArea = (FlockPostFloatingArea) rootView.findViewById(R.id.flock_post_area);
        ViewGroup root = (ViewGroup) rootView.findViewById(R.id.flock_parent);
        postController = new FlockPostController(floatingArea, getActivity(), root);
        subscribeBar.refreshJoinBtn();

        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.flock_loading_v);
        // Retry shows the spinner again and requests again; requestData itself shows the network
        // error if the device is still offline.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                requestData();
            }
        });
        // The loading view stays up until onLoaded hides it, whatever the result.
        loadingView.showLoading();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull to refresh is enabled only while the first attached child's top is at or
                // below the list top; an empty list counts as 0 and enables it. Example: a first
                // child at top -40 disables it, and one at 0 enables it.
                int topRowVerticalPosition = recyclerView.getChildCount() == 0
                        ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                if (null != layoutManager && null != subscribeBar) {
                    subscribeBar.onScrollChanged(layoutManager.findFirstVisibleItemPosition());
                }
                if (bottomBar != null) {
                    bottomBar.bindRecyclerView(recyclerView);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pausing videos and reporting visible reads wait until scrolling settles instead
                // of running on every scroll frame.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (null != layoutManager && null != subscribeBar) {
                        subscribeBar.onScrollChanged(layoutManager.findFirstVisibleItemPosition());
                    }
                    if (bottomBar != null) {
                        bottomBar.pauseVideos();
                    }
                    if (readTracker != null) {
                        readTracker.reportVisibleReads(recyclerView);
                    }
                }
            }
        });
        // Applies the current theme once all views and controllers exist.
        switchAppSkin();
        return rootView;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        applyTheme();
    }

    /**
     * Removes any earlier task first, so repeated resumes never leave two tasks from this fragment
     * in the registry.
     */
    private void loadAd() {
        unloadAd();
        adHolder = new AdTaskRegistry.ConfirmDialogTask(getContext(), 1);
        AdTaskRegistry.getOrCreate("flock_list").enqueue(adHolder);
    }

    private void unloadAd() {
        if (adHolder == null) return;
        AdTaskRegistry.getOrCreate("flock_list").remove(adHolder);
        adHolder = null;
    }

    /**
     * 应用主题颜色
     */
    private void applyTheme() {
        // Returns early when detached, because every colour lookup below needs a context.
        if (null == getContext()) {
            return;
        }
        /*是否夜间模式*/
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        /*设置背景色*/
        rootView.setBackgroundColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color) : (brandStyle ? bgColor : Color.WHITE));
        // Night mode takes priority over brand style; in day mode the brand colour from the last
        // refresh is used only when brandStyle is set, otherwise white.
        if (offlineView != null) {
            offlineView.setBackgroundColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color) : (brandStyle ? bgColor : Color.WHITE));
        }
        // A full notify makes every bound row pick up the new colours.
        if (null != adapter) {
            adapter.refreshLoadMoreColors();
            adapter.notifyDataSetChanged();
        }
        if (null != loadingView) {
            loadingView.updateBackground();
        }
        if (null != subscribeBar) {
            subscribeBar.refreshTheme();
        }
        if (null != postController) {
            postController.reset();
        }
        if (null != errView) {
            errView.applyTheme();
        }
        // The empty-state footer exists only after a refresh that returned no items.
        if (loadMoreView != null) {
            loadMoreView.findViewById(R.id.flock_load_more_parent).setBackgroundColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color) : ContextCompat.getColor(getContext(), R.color.flock_item_divider_day_color));
            ((TextView) loadMoreView.findViewById(R.id.tv_end)).setTextColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_content_default_color));
        }
    }

    public void onEventMainThread(FlockQuitEvent event) {
        if (subscribeBar != null && event != null) {
            subscribeBar.quit();
        }
    }

    public void onEventMainThread(FlockVideoFinishEvent event) {
        if (bottomBar != null && event != null) {
            bottomBar.stopVideos();
        }
    }


    /**
     * 控制刷新view显示高度标志位
     */
    public void onEventMainThread(FlockFlagHolder event) {
        if (subscribeBar != null) {
            subscribeBar.setInsetsHidden(event.getFlag());
        }
    }

    /**
     * Events that arrive while detached, or before the controller exists, are ignored.
     */
    public void onEventMainThread(FullScreenEvent message) {
        if (isAdded()) {
            if (bottomBar != null) {
                // Only type 16 acts, setting full screen to the opposite of its current state;
                // every other type returns without change.
                if (message.type == 16) {
                    bottomBar.setFullscreen(!isBottomBarShowing());
                }
                return;
            }
        }
    }

    public void onEventMainThread(PostLinkStateEvent message) {
        if (null != postController && null != message) {
            postController.collapseArea();
        }
    }

    /**
     * 偏移量变化时触发
     */
    public void onEventMainThread(OffsetEvent event) {
        int offset = event.getOffset();
        adHelper.recordRead(offset, getContext());
    }

    /**
     * @param resume true 执行 onResume方法， false 执行onPause 方法
     */
    private void setBottomBarEnabledOnResume(boolean resume) {
        // Resume and pause mirror each other: read timing, page start and end, and video binding
        // start on resume and stop on pause. Both sides skip read timing and page tracking for
        // media-style channels.
        if (resume) {
            adHelper.scrollAndNotify(adapter, layoutManager);
            if (isBottomBarShowing()) {
                EventBus.getDefault().post(new FlockFlagHolder2(true));
            }
            // isMedia is known only after a refresh and defaults to false, so on the first resume
            // timing starts for every channel.
            if (readTracker != null && !isMedia) {
                readTracker.startTiming();
                readTracker.reportExposure(readStatUrl, position);
            }
            if (!isMedia) {
                onPageStarted();
            }
            if (bottomBar != null) {
                bottomBar.bindRecyclerView(recyclerView);
            }
            showFloatingTip();
        } else {
            if (!isMedia) {
                onPageEnded();
            }
            /*历史记录保存*/
            ThreadPoolManager.getInstance().postTask(new ArticleListSaveInfoRunable(getContext()));
            // Posted on every pause, whereas the resume side posts true only while full screen is
            // on.
            EventBus.getDefault().post(new FlockFlagHolder2(false));
            if (bottomBar != null) {
                bottomBar.stopVideos();
            }
            if (readTracker != null && !isMedia) {
                readTracker.stopTiming();
            }
        }
    }

    public void setBottomBarShown(boolean shown) {
        if (bottomBar != null) {
            bottomBar.setFullscreen(shown);
        }
    }

    public void setBottomBarEnabled(boolean enabled) {
        if (bottomBar != null) {
            bottomBar.postPlayingPosition(enabled);
        }
    }

    /**
     * Returns false until onCreateView has built the controller.
     */
    public boolean isBottomBarShowing() {
        if (bottomBar != null) {
            return bottomBar.isFullscreen();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1638:
                // Expands the post area only if the user is now logged in and a topic has been
                // loaded by a refresh.
                if (null != getActivity() && FlockUtils.isLoggedIn(getActivity()) && null != topicModel && null != postController) {
                    postController.expandArea();
                }
                break;
            case 2184:
                // Only result code 2457 carries a channel back; that channel's contribution
                // settings decide whether the toast and delayed expand run.
                if (resultCode == 2457) {
                    ChannelModel channelModel = data.getParcelableExtra("flock_channel_model_key");
                    showContributionToast(channelModel);
                }
                break;
            case 12:
                loadHolder.onStartPlayGif();
                break;
            default:
                // Every request code not listed above goes to adHelper along with the returned
                // intent.
                adHelper.recordReadFromIntent(data, getContext());
                break;
        }
    }
    public void onEventMainThread(NameEvent event) {
        if (event == null || !flockListKey.equals(event.name)){
            return;
        }
        if (postController != null) {
            postController.expandArea();
        }
    }

    /**
     * The adapter is created once and kept across view rebuilds; headers are cleared and added
     * again so a second onCreateView does not duplicate them.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new FlockAdapter(null, dataSource);
        }
        adapter.removeAllHeaderView();
        if (null != headerView) {
            adapter.addHeaderView(headerView);
        }
        if (null != errView) {
            adapter.addHeaderView(errView);
        }
        adapter.setLoadMoreView(new FlockLoadMoreView());
        if (getActivity() != null) {
            // The list controller is recreated on each call and needs an activity; without one,
            // infoBinder keeps its previous value.
            infoBinder = new FlockListController(getActivity(), adapter);
            infoBinder.setImageClickListener(loadHolder);
            infoBinder.setListener(adHelper);
        }
        adapter.bindToRecyclerView(recyclerView);
        // Runs before any data exists; handleRefreshResult later turns load more back on with
        // setEnableLoadMore(true).
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Load more is triggered when the list is within two items of its end rather than at the
        // very last row.
        adapter.setPreLoadNumber(2);
    }

    private void setupRefresh() {
        if (swipeRefreshLayout == null) return;
        // Posted so insetsView has been measured. The spinner then travels from just below the
        // insets to headerOffset further down. Example: 72 px of insets and a 256 px offset give a
        // range of 72 to 328.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (null == insetsView || !isAdded()) {
                    return;
                }
                int top = insetsView.getHeight();
                int bottom = top + headerOffset;
                swipeRefreshLayout.setProgressViewOffset(false, top, bottom);
            }

        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        // The offline branch needs loadingView; when it is null, the refresh is attempted anyway.
        if (!NetworkUtils.isNetworkConnected(getContext()) && loadingView != null) {
            //提示网络不可用，请检查您的网络设置
            DialogUtils.showToast(getString(R.string.check_your_network_setting), Gravity.BOTTOM, getContext());
            loadingView.showNetError();
            return;
        }
        ((FlockAdManager) dataSource).refresh();
    }

    public void onEventMainThread(FlockLikeEvent event) {
        if (adapter == null || event == null) {
            return;
        }
        int index = event.getIndex();
        String pk = event.getPk();
        // An index of -1 means the sender did not know the row, so it is looked up by pk; with no
        // pk or no match, nothing changes.
        if (index == -1) {
            if (TextUtils.isEmpty(pk)) {
                return;
            }
            index = adapter.indexOfPk(event.getPk());
        }
        if (index == -1) {
            return;
        }
        int like = event.isLiked() ? 1 : 0;
        // Stored as 1 or 0 under the event's pk before the row is redrawn.
        FlockPreferences.create(getActivity()).saveInt(pk, like);
        // Data indexes are shifted by the header count because header views take the first adapter
        // positions. Example: data index 3 with headerView and errView as headers redraws position
        // 5.
        adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
    }

    /**
     * 添加标签
     */
    public void onEventMainThread(LabelSelectEvent event) {
        if (null == subscribeBar || null == event){
            return;
        }
        subscribeBar.refreshJoinBtn();
    }

    public void onEventMainThread(FlockIndex event) {
        if (null == subscribeBar || null == event){
            return;
        }
        subscribeBar.refreshJoinBtn();
    }

    /*
     * 将展现过的帖子标记为已读
     */
    public void onEventMainThread(FlockNameHolder event) {
        if (null == adapter) {
            return;
        }
        if (null == event || TextUtils.isEmpty(event.getName())) {
            return;
        }
        // The event's name carries a post pk; only rows present in the adapter are marked as read.
        String pk = event.getName();
        int position = adapter.indexOfPk(pk);
        if (position == -1) {
            return;
        }
        adapter.markItemRead(position, pk);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume first restores video, timing and post state, then enqueues the ad task; onPause
        // undoes both in the same order.
        setBottomBarEnabledOnResume(true);
        loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        setBottomBarEnabledOnResume(false);
        unloadAd();
    }

    @Override
    public void onDestroyView() {
        // The subscribe bar is released before the view is torn down, and FlockVideoDestroyEvent is
        // posted only after.
        if (subscribeBar != null) {
            subscribeBar.release();
        }
        super.onDestroyView();
        EventBus.getDefault().post(new FlockVideoDestroyEvent());
    }

    private FlockPostFloatingArea floatingArea;

    /**
     * 发帖
     */
    private void showFloatingTip() {
        // The post area's link presenter is not resumed while the quit dialog is showing.
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        if (null != postController) {
            postController.resumeLinkPresenter();
        }
    }

    /**
     * 将发帖结果加入列表最前
     * <br>发帖失败 显示失败信息
     */
    private void handlePostResult(@NonNull PostSendMenuHelper.PostSendItem sendItem) {
        if (null != postController) {
            // The post buttons are refreshed as enabled only when the send succeeded.
            postController.refreshButtons(PostUploadTask.TaskState.STATE_SUCCESS == sendItem.getState());
        }
        // A failed send shows the error header with its message and, if the item allows it, a
        // retry control, and hides the header divider. Every other state takes the success path.
        if (PostUploadTask.TaskState.STATE_FAIL == sendItem.getState()) {
            errView.setVisibility(View.VISIBLE);
            errView.setTipsTv(sendItem.getErrorMessage());
            errView.setRetryViewShow(sendItem.isEnabled());
            if (subscribeBar != null) subscribeBar.setHeaderDividerVisible(false);
        } else {
            if (subscribeBar != null) subscribeBar.setHeaderDividerVisible(true);
            errView.setVisibility(View.GONE);
            //替换最后一次发的taskId
            PostLinkPrefs.getInstance(getContext()).setLastTaskId(sendItem.getKey());
            FlockItemModel post = sendItem.getFlockItem();
            // The new post is added only if itemList does not already contain it, as decided by
            // FlockItemModel equality.
            if (itemList != null && !itemList.contains(post) && post != null) {
                // 列表第一条为空、没有pk或与新帖相同时不再处理
                FlockItemModel first = itemList.isEmpty() ? null : itemList.get(0);
                // When the list is not empty, this returns from the whole method, so the adapter
                // update, sticky list and scroll below are skipped as well.
                if (!itemList.isEmpty() && (first == null || first.getPk() == null || first.getPk().equals(post.getPk()))) {
                    return;
                }
                // A normal post removes every non-normal entry before it is inserted at index 0.
                if (post.isNormal()) {
                    //要置顶，删除itemList中的tip
                    Iterator<FlockItemModel> iterator = itemList.iterator();
                    while (iterator.hasNext()) {
                        FlockItemModel flockItemModel = iterator.next();
                        if (!flockItemModel.isNormal()) {
                            iterator.remove();
                        }
                    }
                }
                itemList.add(0, post);
                // 给数组赋值
                if (infoBinder != null) {
                    infoBinder.setItems(itemList);
                }
            }
            if (adapter != null) {
                adapter.updatePostItem(sendItem);
            }
            // stickyItems is created lazily here; it then gets the same non-normal pruning, but
            // only when it already holds entries.
            if (stickyItems == null) {
                stickyItems = new ArrayList<>();
            }
            if (!stickyItems.contains(post) && post != null) {
                if (!stickyItems.isEmpty() && post.isNormal()) {
                    Iterator<FlockItemModel> iterator = stickyItems.iterator();
                    while (iterator.hasNext()) {
                        FlockItemModel flockItemModel = iterator.next();
                        if (!flockItemModel.isNormal()) {
                            iterator.remove();
                        }
                    }
                }
                stickyItems.add(0, post);
            }
            // 滚动回第一条
            if (recyclerView != null) {
                // Scrolls to adapter position 0, which is the first header rather than the new
                // post's row.
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public void onEventMainThread(PostHolder event) {
        // Handled only while the adapter exists; the empty-state footer is hidden after the result
        // is applied.
        if (null != adapter && event.getPost() != null) {
            handlePostResult(event.getPost());
            if (loadMoreView != null) {
                loadMoreView.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(FlockTokenHolder event) {
        if (subscribeBar != null) {
            subscribeBar.setHeaderDividerVisible(true);
        }
        if (postController != null) {
            postController.refreshButtons(true);
        }
        // The event's value is treated as a pk and removed from the adapter as well as from
        // itemList and stickyItems.
        if (null != adapter && !TextUtils.isEmpty(event.getValue())) {
            adapter.removeByPk(event.getValue());
            this.removeItemsByPk(event.getValue());
        }
    }

    /**
     * 删除帖子
     */
    public void onEventMainThread(FlockPostItem event) {
        // Acts only when the tag, a pk, is set and the adapter has rows; the local lists are
        // pruned by pk before the row is located.
        if (!TextUtils.isEmpty(event.getTag()) && !adapter.getData().isEmpty()) {
            removeItemsByPk(event.getTag());
            int position = event.getIndex();
            // A negative index is resolved by pk, and the row is removed only if the item at that
            // position still has the same pk. Example: index 4 whose row now holds another pk
            // leaves the adapter untouched.
            if (position < 0) {
                position = adapter.indexOfPk(event.getTag());
            }
            //如果删除的下标，大于adapter 的item总数，不执行删除
            if (position >= adapter.getData().size()) {
                return;
            }
            if (position >= 0) {
                FlockItemUIModel model = adapter.getItem(position);
                if (null != model && event.getTag().equals(model.getPk())) {
                    remove(position, event.getPost(), event.getTag());
                    return;
                } else {
                    return;
                }
            }
            // Reached only when the pk lookup also gave a negative position, so remove() falls
            // back to removing by pk.
            remove(position, event.getPost(), event.getTag());
        }
    }

    /**
     * When a post model is given, a background task is queued with its pk and group id before the
     * row is removed.
     */
    private void remove(int position, @Nullable GroupPostModel post, @NonNull String pk) {
        if (null == adapter || null == itemList || position >= itemList.size()) {
            return;
        }
        if (null != post) {
            FlockPostTask task = new FlockPostTask(getContext(), post.getPk(), post.getGroupId());
            ThreadPoolManager.getInstance().postTask(task);
        }
        // Position 0 and negative positions go through removeByPk; only positive positions are
        // removed by index.
        if (position > 0) {
            adapter.remove(position);
        } else {
            adapter.removeByPk(pk);
        }
        removeItemsByPk(pk);
    }

    /**
     * Removes every entry with the pk, not just the first, then passes the updated list to
     * infoBinder and adHelper.
     */
    private void removeItemsByPk(String pk) {
        if (TextUtils.isEmpty(pk)) {
            return;
        }
        if (itemList != null && !itemList.isEmpty()) {
            Iterator<FlockItemModel> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                FlockItemModel next = iterator.next();
                if (pk.equals(next.getPk())) {
                    iterator.remove();
                }
            }
            if (infoBinder != null) {
                infoBinder.setItems(itemList);
            }
            adHelper.setFlockItems(itemList);
        }
        //stickyItems额外处理
        if (stickyItems != null && !stickyItems.isEmpty()) {
            Iterator<FlockItemModel> iterator = stickyItems.iterator();
            while (iterator.hasNext()) {
                FlockItemModel next = iterator.next();
                if (pk.equals(next.getPk())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Reported only while readTracker exists, with an empty second value.
     */
    private void openFlockById(String id) {
        if (readTracker != null) {
            FlockStatTracker.trackEvent(context, id, "");
        }
    }

    /**
     * @param flockResult 结果集
     * @param type        0、1 为刷新，2 为加载更多
     */
    @Override
    public void onLoaded(AppFlockResult flockResult, int type) {
        // The loading view is hidden for every result type. A null result then shows the network
        // error instead, or on a load more marks the load-more footer failed.
        if (null != loadingView) {
            loadingView.hideWithAnimation();
        }
        if (flockResult == null) {
            if (type == 2 && adapter != null) {
                adapter.loadMoreFail();
            } else if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        switch (type) {
            // Type 0 reports the page id and then falls through into the type 1 refresh handling;
            // type 2 appends a page, and other types are ignored.
            case 0:
                this.openFlockById("ZhaduiListView");
            case 1: {
                handleRefreshResult(flockResult, type);
            }
            break;
            case 2: {
                appendFlockResult(flockResult);
            }
            break;
            default:
                break;
        }
    }

    /**
     * for load more result.
     *
     * @param flockResult result of loading
     */
    private void appendFlockResult(@NonNull AppFlockResult flockResult) {
        if (null == adapter || null == itemList) {
            return;
        }

        //先更新 dspNextUrl
        dspNextUrl = flockResult.getDspNextUrl();

        // The footer leaves its loading state before the URLs and items are read, so loadMoreEnd
        // below can still switch it to the end state.
        adapter.loadMoreComplete();
        ChannelUrlModel info = flockResult.getInfo();
        if (null != info) {
            nextUrl = info.getNext_url();
        } else {
            // Missing info clears nextUrl, so the next load-more request ends paging.
            nextUrl = "";
        }
        ArrayList<FlockItemModel> models = flockResult.getFlockItemModels();
        // An empty page marks the end without touching itemList or the adapter rows.
        if (models == null || models.isEmpty()) {
            adapter.loadMoreEnd();
            return;
        }
        ArrayList<FlockItemUIModel> items = flockResult.getFlockItemUIModels();
        if (!models.isEmpty()) {
            itemList.addAll(models);
            if (items == null || items.isEmpty()) {
                // When the result has no UI models, they are built from the raw models in the
                // current isMedia style.
                items = FlockUtils.toUIModels(models, isMedia);
            }
            if (null != items && items.size() > 0) {
                // The first row of an appended page is marked as not first, because it continues
                // the existing list.
                items.get(0).setFirstItem(false);
                adapter.addData(items);
            }
        }
        if (infoBinder != null) {
            infoBinder.setItems(itemList);
        }
    }

    /**
     * for refresh result.
     *
     * @param flockResult result of loading
     * @param type        0 或 1
     */

    private void handleRefreshResult(@NonNull AppFlockResult flockResult, int type) {
        // Stops the spinner and stores the new ad paging URL before any check, so both take effect
        // even when the intro is missing.
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
        dspNextUrl = flockResult.getDspNextUrl();

        String blockPk = "";
        blockInfo = flockResult.getBlockInfo();
        if (blockInfo != null) {

            // Block info replaces channelModel, so the ad URL fallback and adHelper use the
            // block's channel, while initChannelModel keeps the original.
            channelModel = AdLinkRouter.toChannelModel(blockInfo);
            blockPk = blockInfo.getPk();
        }
        topicModel = flockResult.getDiscussionInfo();
        FlockIntroInfoModel introInfoModel = flockResult.getIntroInfo();
        // With no intro, the refresh is treated as failed and the network error is shown.
        // Everything below stays unchanged, though blockInfo, channelModel and topicModel are
        // already updated.
        if (introInfoModel == null) {
            if (loadingView != null) {
                loadingView.showNetError();
            }
            return;
        }
        FlockCustomStyleModel styleModel = introInfoModel.getCustomStyleModel();
        // A missing style resets the page to the white, non-brand look.
        if (styleModel != null) {
            brandStyle = styleModel.isBrandStyle();
            bgColor = styleModel.getBgColorInt();
        } else {
            brandStyle = false;
            bgColor = Color.WHITE;
        }
        // The theme is applied again after brandStyle and bgColor change, so the backgrounds
        // follow the new style.
        applyTheme();
        boolean offline = introInfoModel.isOffline();
        if (null != offlineView) {
            offlineView.setVisibility(offline ? View.VISIBLE : View.GONE);
        }
        if (subscribeBar != null) {
            subscribeBar.bindHeader(flockResult);
        }
        // An offline channel shows the offline view and the bound header only; post controls,
        // paging URLs and the list are not updated.
        if (offline) {
            return;
        }
        if (postController != null) {
            postController.bindResult(flockResult);
        }
        // isMedia is set before renderContent so the UI models are built in the matching style.
        isMedia = introInfoModel.isMedia();
        if (topicModel == null) {
            topicModel = new TopicModel();
        }
        // Load more is turned back on after every successful refresh, clearing any earlier end or
        // failure state.
        adapter.setEnableLoadMore(true);
        adapter.loadMoreComplete();
        String flockAgreeUrl = "";
        String flockPullBlackUrl = "";
        ChannelUrlModel info = flockResult.getInfo();
        if (null != info) {
            nextUrl = info.getNext_url();
            flockAgreeUrl = info.getAgreeUrl();
            flockPullBlackUrl = info.getPullBlackUrl();
            readStatUrl = info.getFlockReadStatUrl();
            if (readTracker != null) {
                readTracker.setStatInfo(readStatUrl, position);
            }
        }
        if (infoBinder != null) {
            infoBinder.bindData(introInfoModel, topicModel, getBlockOrChannelPk(), flockAgreeUrl, flockPullBlackUrl, blockPk);
        }
        renderContent(introInfoModel, flockResult.getFlockItemModels(),flockResult.getFlockItemUIModels());
        adHelper.setChannelModel(channelModel);
        adHelper.setChannelUrlModel(flockResult.getInfo());
        // The contribution toast uses the channel given at attach, not the one derived from block
        // info.
        showContributionToast(initChannelModel);
    }

    private void renderContent(@NonNull FlockIntroInfoModel introInfoModel, ArrayList<FlockItemModel> models, ArrayList<FlockItemUIModel> items) {
        if (adapter == null || getContext() == null) {
            return;
        }
        // With no items, a footer carrying the intro's no-data text is created and shown the first
        // time only; when it already exists, it is left as it is and only the header scroll state
        // is reset.
        if (models == null || models.isEmpty()) {
            if (loadMoreView == null) {
                loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.flock_layout_loadmore, null);
                loadMoreView.findViewById(R.id.flock_load_more_parent).setBackgroundColor(PersonalizeSettings.isNightMode(getContext()) ? ContextCompat.getColor(getContext(), R.color.flock_item_divider_night_color) : ContextCompat.getColor(getContext(), R.color.flock_item_divider_day_color));
                loadMoreView.findViewById(R.id.footer_loadingv).setVisibility(View.GONE);
                adapter.addFooterView(loadMoreView);
                loadMoreView.setVisibility(View.VISIBLE);
                TextView tv_end = (TextView) loadMoreView.findViewById(R.id.tv_end);
                if (tv_end != null && !TextUtils.isEmpty(introInfoModel.getNoDataTxt())) {
                    tv_end.setText(introInfoModel.getNoDataTxt());
                    tv_end.setTextColor(PersonalizeSettings.isNightMode(getContext()) ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_content_default_color));
                }
            }
            if (subscribeBar != null) {
                subscribeBar.setScrolledPastHeader(false);
            }
            return;
        }
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        // itemList now refers to the result's own list, so later additions and removals change
        // that list.
        itemList = models;
        if (items == null || items.isEmpty()) {
            items = FlockUtils.toUIModels(itemList, isMedia);
        }

        // Sent posts go back on top only when hasSamePk reports no overlap with the new list.
        // stickyItems is replaced by removeSamePk's result, and the UI models are rebuilt from the
        // merged list.
        if (stickyItems != null && !stickyItems.isEmpty() && !FlockUtils.hasSamePk(itemList, stickyItems)) {
            stickyItems = FlockUtils.removeSamePk(itemList, stickyItems);
            itemList.addAll(0, stickyItems);
            items = FlockUtils.toUIModels(itemList, isMedia);
        }

        adapter.replaceData(items);
        // The divider state follows the brand style and colour from this refresh.
        adapter.setDividerState(brandStyle, bgColor);
        adapter.notifyDataSetChanged();
        if (infoBinder != null) {
            infoBinder.setItems(itemList);
        }

        // 启动阅读统计
        if (readTracker != null && !isMedia) {
            readTracker.startTiming();
            readTracker.reportExposure(readStatUrl, position);
        }

        // Visible reads are reported 800 ms later, after the new rows have had time to lay out;
        // the null check covers readTracker being cleared in onDestroy by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (readTracker != null) {
                    readTracker.reportVisibleReads(recyclerView);
                }
            }
        }, 800);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The quit dialog and the list controller's dialogs are closed on stop, so none stays open
        // after the page is hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (infoBinder != null) {
            infoBinder.dismissDialog();
        }
    }

    /**
     * 页面销毁 防内存泄露
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controllers and lists in turn; readTracker flushes pending read URLs and
        // infoBinder clears its stats before each is set to null.
        this.dismissDialog();
        if (null != floatingArea) {
            floatingArea.releaseCallbacks();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        loadingView = null;
        if (null != postController) {
            postController.onDestroy();
        }
        postController = null;
        if (adapter != null) {
            adapter.removeAllFooterView();
            adapter.removeAllHeaderView();
        }
        adapter = null;
        PostLinkPrefs.getInstance(getContext()).clear2();
        if (stickyItems != null) {
            stickyItems.clear();
        }
        stickyItems = null;
        if (null != readTracker) {
            readTracker.flushReadUrls();
        }
        readTracker = null;
        if (null != infoBinder) {
            infoBinder.clearStats();
        }
        infoBinder = null;
    }

    /**
     * 销毁资源
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the attach call in onAttach.
        dataSource.destroy();
        if (layoutManager != null) {
            layoutManager.removeAllViews();
        }
        if (adapter != null) {
            adapter.clearAll();
            adapter.removeAllHeaderView();
        }
        if (itemList != null) {
            itemList.clear();
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        // Removes the pending delayed expand so it cannot run after detach.
        if (null != handler) {
            if (null != delayedRunnable) {
                handler.removeCallbacks(delayedRunnable);
                delayedRunnable = null;
            }
            handler = null;
        }
        // Once these are null, the event handlers that check for null do nothing.
        adapter = null;
        layoutManager = null;
        recyclerView = null;
        headerView = null;
        itemList = null;
    }

    @Override
    public void onLoadMoreRequested() {
        // An empty nextUrl means there is no next page, so the footer shows the end state and no
        // request is made.
        if (TextUtils.isEmpty(nextUrl) && null != adapter) {
            adapter.loadMoreEnd();
            return;
        }
        // The fallback is stored in dspNextUrl, so it is reused until a result supplies its own
        // URL.
        if(TextUtils.isEmpty(dspNextUrl) && channelModel!=null){
            //使用频道的广告地址
            dspNextUrl = channelModel.getAdUrl();
        }
        ((FlockAdManager) dataSource).submitItems(nextUrl, dspNextUrl, itemList);
    }

    /**
     * The block pk takes priority over the channel pk; the result is empty when neither is known.
     */
    private String getBlockOrChannelPk() {
        String pk = "";
        if (blockInfo != null) {
            pk = blockInfo.getPk();
        } else if (channelModel != null) {
            pk = channelModel.getPk();
        }
        return pk;
    }

    /**
     * 判断是否可以返回
     *
     * @return 是否显示了退出确认框
     */
    public boolean handleBackPressed() {
        // Returns true, consuming the back press, only when the newest sent post is not normal and
        // the dialog was shown; otherwise the caller handles back itself.
        if (stickyItems == null || stickyItems.isEmpty()) return false;
        return !stickyItems.get(0).isNormal() && showQuitDialog();
    }

    private boolean showQuitDialog() {
        // Any dialog already showing is replaced, so at most one quit dialog exists at a time.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        String message = getResources().getString(R.string.flock_quit_alert_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancellable, so only the two buttons close it; the cancel button does nothing beyond
        // closing.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Confirming clears the sent posts and finishes the host activity.
        builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清空
                if (null != stickyItems) {
                    stickyItems.clear();
                }
                getActivity().finish();
            }
        });
        // Any dismissal turns swipe-to-close back on when the host is a FlockActivity.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() instanceof FlockActivity) {
                    //设置滑动关闭
                    ((FlockActivity) getActivity()).setSwipeBackEnable(true);
                }
            }
        });

        dialog = builder.create();
        dialog.show();
        return true;
    }

    /**
     * 关闭弹框
     */
    private void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 展示发帖的toast
     */
    private void showContributionToast(ChannelModel channelModel) {
        // Continues only when the channel's expansion model exists and asks for a toast.
        if (channelModel == null) {
            return;
        }
        FlockContributionExpansionModel model = channelModel.getFlockContributionExpansionModel();
        if (model == null) {
            return;
        }
        boolean showToast = model.isShowToast();
        if (!showToast) {
            return;
        }

        // The post area opens 100 ms later, and only when posting is allowed; the runnable is kept
        // so onDetach can cancel it.
        if (null != postController && postController.isPostAllowed()) {
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    if (null != postController) {
                        postController.expandArea();
                    }
                }
            };
            handler.postDelayed(delayedRunnable, 100);
        }
        String appId = model.getAppId();
        boolean isPostAward = FlockAwardPreferences.from(getContext()).isPostAwardAvailable(appId);
        String toastTxt = model.getToastTxt();
        // The toast needs both an available award for the app id and non-empty text; the app id is
        // then marked as awarded.
        if (isPostAward && !TextUtils.isEmpty(toastTxt)) {
            DialogUtils.showToast(toastTxt, Gravity.BOTTOM, getContext());

            FlockAwardPreferences.from(getContext()).markPostAwarded(appId);
        }
    }
    /**
     * 获取页面统计相关名称
     *
     * @return 页面统计名称
     */
    @Override
    protected String getPageMonitorName() {
        // The same name that onLoaded reports for type 0 results.
        return "ZhaduiListView";
    }
}
