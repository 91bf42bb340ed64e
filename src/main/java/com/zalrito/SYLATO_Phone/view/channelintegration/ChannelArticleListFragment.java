/*
 * Shows one tab of a channel's article list in a ListView. Pages are loaded through LoaderManager
 * with ChannelArticleListLoader, and each result is routed by loader id to the first-page,
 * next-page or refresh handler. The fragment's arguments Bundle is shared request state:
 * saveNextUrl and incrementBatchNum write the next-page URL and batch number into it, and
 * startLoader hands that same Bundle to every loader. Ad results come from the parent
 * ChannelIntegrationFragment's data or from DspArticleLoadTask requests and are pushed into the
 * adapter. Lifecycle and visibility callbacks record pause times so stale lists refresh on return,
 * toggle the header's looping, post StackItemState events, and send exposure and click statistics.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ChannelState;
import com.zalrito.SYLATO_Phone.event.ListScrollEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.ExposureStatManager;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.DspArticleLoadTask;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveColorOptions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspListTouchTracker;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdTaskRegistry;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.local.LocalTabHeaderView;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxScrollListener;
import com.zalrito.SYLATO_Phone.view.recommend.DspExposureReporter;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCallback;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackMarker;
import com.zalrito.SYLATO_Phone.view.hot.TopScrollable;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoaderCallbacks so all three page loads come back through onLoadFinished, and
 * TopScrollable so a host can call scrollToTop.
 */
public class ChannelArticleListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>, TopScrollable {

    /** 类属性域
     ******************************************************/
    //刷新时间间隔
    private static long REFRESH_INTERVAL_MS = 1800000;
    /**
     * Last value passed to setUserVisibleHint; onDetach resets the statistics only when this is
     * true.
     */
    private boolean userVisible;
    /**
     * True only while a page is started, the adapter shows its block and fromType is not the
     * default 5; it is folded into every StackItemState this fragment posts.
     */
    private boolean dspPageStarted;

    final String tag = "ChannelArticleListFragment";

    //文章来源类型
    private int fromType = 5;
    //是否等待列表初始化后开始加载数据
    protected boolean pendingLoad = false;
    //表示第一页数据已经加载
    protected boolean dataLoaded = false;
    //是否需要排序
    private boolean needSortBlock ;
    //当前列表上一次暂停时间
    private long pauseTimeMillis = -1;
    /**
     * Stays false until the first onResume, which means recommendScrollHelper has been created;
     * exposure reporting in onResume and setUserVisibleHint is skipped before that.
     */
    private boolean resumedOnce = false;
    /**
     * Set by onActivityResult for request code 10 and consumed by the next isRefreshExpired call,
     * so one return from that screen never triggers the staleness refresh.
     */
    private boolean skipRefresh;

    /**
     * The list's only OnScrollListener; it forwards to scrollListener, and scrollToTop passes it
     * to ListViewScrollHelper.
     */
    private ParallaxScrollListener parallaxScrollListener;

    /** view 域
     ******************************************************/
    protected InterceptSwipeRefreshLayout swipeContainer;
    protected ListView contentListView;
    protected GlobalLoadingView loadingView;
    protected GlobalTipText topTipView;
    protected GlobalTipText bottomTipView;
    //列表的footer
    protected View footerView;
    protected TextView footerTextView;
    protected SylatoLoading footerLoading;

    /** model / adapter 域
     ******************************************************/
    //文章适配器
    protected IntegrationListAdapter adapter;
    /**
     * Read from the arguments; its pk becomes blockPk and its pos labels opened articles.
     */
    protected ArticleTabInfoModel tabInfoModel;
    //频道信息
    protected ChannelModel channelModel;
    /**
     * Holds -4 until initArgumentsAndList reads the argument (default Color.WHITE); a parsed block
     * color in a result can overwrite it later, and opened articles use it as their immersive
     * color.
     */
    private int themeColor = -4;

    //下一页url
    protected String nextUrl;

    /**
     * The last normal result from a first-page or refresh load; its InfoUrlModel is needed to open
     * articles and promoted items.
     */
    protected AppGetCacheArticlesResult cacheResult;

    /**
     * Tab pk chosen in initArgumentsAndList; it selects the special-column layout, footer text and
     * analytics event.
     */
    private String blockPk;

    private ExposureStatManager statManager;

    /**
     * Created in createContentView, so it is null until the view exists; resumedOnce guards the
     * calls made from setUserVisibleHint.
     */
    private DspExposureReporter recommendScrollHelper;

    /** listener 域
     ******************************************************/
    protected int firstVisibleItem;
    /**
     * Scroll values last seen by scrollListener; onScroll compares against them so events are
     * posted only when the window actually changes.
     */
    protected int visibleItemCount = 0;
    protected int totalItemCount = 0;
    //每一批数据在列表中的起始位置
    protected ArrayList<Integer> batchNumbers = new ArrayList<>();

    /**
     * False means an autoplay is still wanted; the delayed task plays videos only while this is
     * false and then sets it true, so playback runs once until setUserVisibleHint(true) clears it
     * again.
     */
    protected boolean scrollIdle;
    protected Runnable delayedVisibleTask;

    private DspTouchListener dspTouchHandler;

    /**
     * Non-null while an ad request is running; loadDspList and loadDspNext return early while it
     * is set, and the request's callback clears it, so only one ad request runs at a time.
     */
    private DspArticleLoadTask dspLoader;
    private DspArticleLoadTask.DspArticleCallback dspLoaderCallback;

    /**
     * Task held in the "integration_channel_list" registry while the fragment is resumed.
     */
    private AdTaskRegistry.AdTask gdtListener;

    /**
     * Same arguments and result as newInstance.
     */
    public static Fragment createFragment(ArticleTabInfoModel model, ChannelModel channelModel, int themeColor, String belong_tag_name, int from_type_column){
        return ChannelArticleListFragment.newInstance(model, channelModel, themeColor, belong_tag_name, from_type_column);
    }

    /** 构造函数
     ******************************************************/
    public static ChannelArticleListFragment newInstance(ArticleTabInfoModel tabInfoModel, ChannelModel channelModel, int themeColor, String belong_tag_name, int from_type_column) {
        ChannelArticleListFragment integrationListFragment = new ChannelArticleListFragment();
        Bundle args = new Bundle();
        // These keys form the Bundle that startLoader later hands to ChannelArticleListLoader; the
        // next-page URL and batch number are added to it after each load.
        args.putParcelable("loader_article_tab_info_model_key", tabInfoModel);
        args.putSerializable("channel_model_key", channelModel);
        args.putInt("channel_theme_color_key", themeColor);
        args.putString("belong_tag_name_key", belong_tag_name);
        args.putInt("from_type_key", from_type_column);
        integrationListFragment.setArguments(args);
        return integrationListFragment;
    }

    /**
     * The order of the init steps matters: createContentView assigns swipeContainer and
     * contentListView, which the footer, header and refresh setup use. Footer and header are added
     * before initArgumentsAndList sets the adapter, and that step may also start a first load that
     * was deferred by pendingLoad.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = this.createContentView(inflater, container, savedInstanceState);
        this.initFooterView(inflater);
        this.initHeaderView();
        this.initRefreshLayout();
        this.initArgumentsAndList();
        this.switchAppSkin();
        return view;
    }

    /**
     * The first resume does not re-report exposure, because setUserVisibleHint or scrolling covers
     * it; later resumes report the rows shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumedOnce) {
            recommendScrollHelper.reportExposure(contentListView);
        }
        resumedOnce = true;
        this.checkRefreshOnResume();
        // The header gallery loops only while the list's first position is at the top.
        this.updateHeaderLoop(contentListView != null && contentListView.getFirstVisiblePosition() == 0);
        // StackItemState is posted only when the adapter is showing its block, so listeners get no
        // state for a list that has not loaded.
        if (hasAdapterData()) {
            EventBus.getDefault().post(new StackItemState(!isHidden() && isVisible() && dspPageStarted, fromType));
        }
        this.reportVisibleStats();
        registerGdtListener();
    }

    /**
     * Mirrors onResume: pending exposure URLs are dropped, the pause time is stamped if none is
     * held, looping stops and the registry task is removed.
     */
    @Override
    public void onPause() {
        super.onPause();
        recommendScrollHelper.clearPendingUrls();
        this.recordPauseTime();
        this.updateHeaderLoop(false);
        this.unregisterGdtListener();
    }

    /**
     * Unregisters first so repeated resumes never leave a second task from this fragment queued.
     */
    private void registerGdtListener() {
        this.unregisterGdtListener();
        gdtListener = new AdTaskRegistry.ConfirmDialogTask(getContext(), 1);
        AdTaskRegistry.getOrCreate("integration_channel_list").enqueue(gdtListener);
    }

    /**
     * Nothing is done when no task is held, so this is safe to call from both onPause and
     * registerGdtListener.
     */
    private void unregisterGdtListener() {
        if (gdtListener == null) {
            return;
        }
        AdTaskRegistry.getOrCreate("integration_channel_list").remove(gdtListener);
        gdtListener = null;
    }

    /**
     * 判断是否需要刷新页面
     */
    private boolean isRefreshExpired() {
        // A pending skipRefresh is consumed without resetting pauseTimeMillis, so the old stamp
        // stays and the next check measures from that earlier pause. Otherwise the list is stale
        // only when data is loaded and more than REFRESH_INTERVAL_MS (1,800,000 ms, 30 minutes)
        // have passed; for example, a pause 1,900,000 ms ago returns true.
        boolean needRefresh = false;
        if (skipRefresh) {
            skipRefresh = false;
        } else if (dataLoaded && Math.abs(pauseTimeMillis - System.currentTimeMillis()) > REFRESH_INTERVAL_MS) {
            needRefresh = true;
            // Clearing the stamp lets the next recordPauseTime store a fresh pause time.
            pauseTimeMillis = -1;
        }
        return needRefresh;
    }

    /** init-view相关
     ******************************************************/
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view.
        View view = inflater.inflate(R.layout.channel_article_list_fragment_layout, container, false);
        swipeContainer = (InterceptSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        contentListView = (ListView) view.findViewById(R.id.content_lv);
        recommendScrollHelper = new DspExposureReporter(context);
        ViewUtils.disableOverScroll(contentListView);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.load_area);
        // The loading state stays up until handleFirstPage shows content, an empty state or a
        // network error.
        loadingView.showLoading();
        // Retry goes through loadFirstPage, which does nothing once dataLoaded is true.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        topTipView = (GlobalTipText) view.findViewById(R.id.top_tip);
        bottomTipView = (GlobalTipText) view.findViewById(R.id.bottom_tip);
        return view;
    }

    /**
     * 加载footView
     */
    protected void initFooterView(LayoutInflater inflater) {
        // The container is passed only for layout params; the footer stays hidden until
        // updateFooter decides its state.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, contentListView,false);
        footerView.setVisibility(View.GONE);
        footerTextView = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        contentListView.addFooterView(footerView);

        // setOnScrollListener keeps a single listener, so the parallax listener is installed and
        // forwards every callback to scrollListener.
        parallaxScrollListener = new ParallaxScrollListener();
        parallaxScrollListener.addOnScrollListener(scrollListener);
        contentListView.setOnScrollListener(parallaxScrollListener);
        // Views going to the scrap heap lose their parallax offset and have their VR item paused,
        // so a recycled row does not keep the old state.
        contentListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ParallaxBinder.resetParallax(view);
                ArticleItemUtils.pauseVrItem(view);
            }
        });
    }

    /**
     * Null while no header is attached; removeHeaderView clears it so that initHeaderView builds a
     * new one.
     */
    protected LocalTabHeaderView headerView;

    /**
     * Builds and attaches a header only when none exists, so calling this again from
     * updateHeaderFromResult is harmless.
     */
    protected void initHeaderView() {
        if (headerView == null) {
            headerView = new LocalTabHeaderView(getContext());
            headerView.setOnPromoteItemClickListener(promoteClickListener);
            // intercept() returns true only while list position 0 is the first visible one; the
            // callback is installed again each time a new header is built.
            swipeContainer.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
                @Override
                public boolean intercept() {
                    return contentListView.getFirstVisiblePosition() == 0;
                }
            });
            contentListView.addHeaderView(headerView);
        }
    }

    /**
     * Only AppGetCacheArticlesResult data is used. The first color of the first ipad config can
     * replace themeColor. The header is kept when the menu has items or the gallery has images;
     * for example, an empty menu plus one gallery image still shows it. Otherwise the header is
     * removed.
     */
    private void updateHeaderFromResult(Object data) {
        AppGetCacheArticlesResult result = data instanceof AppGetCacheArticlesResult ? (AppGetCacheArticlesResult) data : null;
        if (result == null) {
            return;
        }

        if (result != null) {
            IpadConfigModel ipadConfigModel = null;
            List<IpadConfigModel> ipadconfigs = result.getIpadconfigs();
            if (ipadconfigs != null && ipadconfigs.size() > 0) {
                ipadConfigModel = ipadconfigs.get(0);
            }
            //主题色
            if (ipadConfigModel != null) {
                // A null color list throws NullPointerException and an unparsable string makes
                // Color.parseColor throw IllegalArgumentException; both are caught and themeColor
                // is left unchanged.
                try {
                    List<String> article_block_colors = ipadConfigModel.getArticle_block_colors();
                    if (article_block_colors.size() > 0) {
                        String mainColor = article_block_colors.get(0);
                        themeColor = Color.parseColor(mainColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        LocalTabMenuModel menuModel = null;
        List<RecommendItemModel> imgArray = null;
        if (result != null) {
            menuModel = result.getColumn_menu();
            imgArray = result.getLocalgallery();
        }
        if (result != null && ((menuModel != null && menuModel.getList() != null && !menuModel.getList().isEmpty()) || (imgArray != null && !imgArray.isEmpty()))) {
            initHeaderView();
            headerView.setGallery(imgArray);
            headerView.setMenuData(menuModel);
        } else {
            removeHeaderView();
        }
    }

    /**
     * Data is cleared before the view leaves the list, and the field is dropped so the next
     * initHeaderView creates a fresh header.
     */
    private void removeHeaderView() {
        if (headerView != null) {
            headerView.setGallery(null);
            headerView.setMenuData(null);
            contentListView.removeHeaderView(headerView);
            headerView = null;
        }
    }

    /**
     * Does nothing while no header exists.
     */
    private void updateHeaderLoop(boolean enabled) {
        if (headerView == null) {
            return;
        }
        headerView.setLoopShow(enabled);
    }

    /**
     * The flag is computed when the page starts, so a list whose block is not shown yet stays
     * false until the next start.
     */
    @Override
    protected void onPageStarted() {
        super.onPageStarted();
        dspPageStarted = hasAdapterData() && fromType != 5;
        this.reportJingduView();
    }

    /**
     * Cleared only under the same condition that sets it; otherwise the value is left as it was.
     */
    @Override
    protected void onPageEnded() {
        super.onPageEnded();
        if (hasAdapterData() && fromType != 5) {
            dspPageStarted = false;
        }
    }

    /**
     * Hiding always stops the loop; showing restarts it only when the list is at its top position.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            updateHeaderLoop(false);
        } else {
            updateHeaderLoop(contentListView != null && contentListView.getFirstVisiblePosition() == 0);
        }
        if (hasAdapterData()) {
            EventBus.getDefault().post(new StackItemState(!hidden && dspPageStarted, fromType));
        }
    }

    /**
     * 初始化刷新操作
     */
    protected void initRefreshLayout() {
        // requestRefresh returns false when detached or offline and no loader starts, so the
        // spinner must be stopped here; on success onLoadFinished stops it.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            if( !requestRefresh(false)){
                swipeContainer.setRefreshing(false);
                }
            }
        });
        swipeContainer.setColorSchemeResources(ThemeManager.getRedThemeColors());
    }

    /**
     * Each view is null-checked because the views may not exist yet; notifyDataSetChanged rebinds
     * the rows so they pick up the new skin.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (swipeContainer != null) {
            swipeContainer.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        int contentId = ThemeManager.NightModeHelper.isNightMode() ? R.color.cardview_night_background : R.color.cardview_light_background;
        if (contentListView != null){
            contentListView.setBackgroundColor(getResources().getColor(contentId));
        }
        if (loadingView != null){
            loadingView.updateBackground();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /** data 加载
     ******************************************************/

    /**
     * 初始化参数和加载数据
     */
    protected void initArgumentsAndList() {
        // If there is no tab info, the method stops after reading the theme color. The adapter
        // then stays null, hasAdapterData is false and no load starts.
        tabInfoModel = getArguments().getParcelable("loader_article_tab_info_model_key");
        channelModel = (ChannelModel) getArguments().getSerializable("channel_model_key");
        themeColor = getArguments().getInt("channel_theme_color_key", Color.WHITE);
        if (tabInfoModel == null) return;
        // Default 5 is the value that keeps dspPageStarted false in onPageStarted.
        fromType = getArguments().getInt("from_type_key", 5);
        BlockInfoModel blockInfoModel = tabInfoModel.getBlock_info();
        String belong_tag_name = getArguments().getString("belong_tag_name_key");
        //初始化adapter
        adapter = new IntegrationListAdapter(getActivity(), blockInfoModel, belong_tag_name, fromType);
        contentListView.setAdapter(adapter);
        //设置监听
        contentListView.setOnItemClickListener(itemClickListener);
        dspTouchHandler = new DspListTouchTracker(contentListView, context);
        // Every touch goes to dspTouchHandler, and false is returned so the list still scrolls and
        // handles clicks.
        contentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dspTouchHandler.onTouch(view, motionEvent);
                return false;
            }
        });
        // pendingLoad is set when setUserVisibleHint(true) came before the list existed; the
        // deferred first load runs now that the adapter is set.
        if (pendingLoad) {
            loadFirstPage();
        }
        // Created only once, so a view recreated later keeps the same statistics manager.
        if (statManager == null) {
            statManager = new ExposureStatManager(getContext());
        }
        blockPk = tabInfoModel.getPk();
        // Special columns get 4/18/4/0 dp padding, no scrollbar and clipToPadding off, so rows
        // scroll through the top padding.
        if (isSpecialColumn(blockPk)) {
            contentListView.setPadding(BitmapUtils.dpToPx(getContext(), 4.0F), BitmapUtils.dpToPx(getContext(), 18.0F), BitmapUtils.dpToPx(getContext(), 4.0F), BitmapUtils.dpToPx(getContext(), 0.0F));
            contentListView.setVerticalScrollBarEnabled(false);
            contentListView.setClipToPadding(false);
        }
    }

    /**
     * When block info exists, channelModel is replaced by one built from it. If the new model has
     * an empty pk, the previous pk is kept; for example, an old pk "A" and a new empty pk leave
     * "A". A null block keeps the old model. The pk that results is handed to statManager.
     */
    private void updateChannelFromBlock(BlockInfoModel blockInfo) {
        if (blockInfo != null) {
            String pk = "";
            if (channelModel != null) {
                pk = channelModel.getPk();
            }
            channelModel = AdLinkRouter.toChannelModel(blockInfo);
            if (channelModel != null && TextUtils.isEmpty(channelModel.getPk())) {
                channelModel.setPk(pk);
            }
        }

        if (channelModel != null && statManager != null) {
            statManager.setBlockPk(channelModel.getPk());
        }
    }

    /**
     * When shown, this loads the first page (a no-op once loaded) or defers it with pendingLoad,
     * re-arms the autoplay and reports exposure. When hidden, it stamps the pause time, flushes
     * statistics and marks the list idle so a pending autoplay does not play.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (contentListView != null ) {
                pendingLoad = false;
                loadFirstPage();
            }else{
                pendingLoad = true;
            }
            // Setting this to false lets the next delayed task play the visible videos.
            scrollIdle = false;
            this.scheduleVisibleCheck();
            if (resumedOnce) {
                recommendScrollHelper.reportExposure(contentListView);
            }
        } else {
            if (contentListView != null) {
                this.recordPauseTime();
                if (statManager != null) {
                    statManager.flush();
                }
            }
            // With scrollIdle true, a delayed task already posted returns without playing.
            scrollIdle = true;
            if (resumedOnce) {
                recommendScrollHelper.clearPendingUrls();
            }
        }
        if (hasAdapterData()) {
            // The posted state is true only when the fragment is shown to the user, its page has
            // started and its view is visible.
            EventBus.getDefault().post(new StackItemState(isVisibleToUser && dspPageStarted && isVisible(), fromType));
        }
    }

    /**
     * 在列表不可见时存储当前时间
     * 作为返回列表时数据刷新判断依据
     */
    private void recordPauseTime() {
        // Only the first pause after a reset is stored, so repeated pauses do not push the refresh
        // window later.
        if (pauseTimeMillis < 0) {
            pauseTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * 在列表resume时检查，超过一定时间，刷新数据
     */
    private void checkRefreshOnResume() {
        // refreshPage shows the spinner and restarts the refresh loader.
        if (isRefreshExpired()) {
            refreshPage();
        }
    }

    /**
     * With EventBus, a method with this name runs on the main thread. Unlike recordPauseTime, this
     * overwrites any stored stamp when the integration view is left.
     */
    public void onEventMainThread(ChannelState state) {
        //记录当前时间，作为返回列表时刷新判断依据
        if (state.mode == ChannelState.Mode.isChannelIntegration && !state.integrated) {
            pauseTimeMillis = System.currentTimeMillis();
        }
    }

    private boolean hasAdapterData() {
        // True only when an adapter exists and reports its block as shown.
        return adapter != null && adapter.isBlockShown();
    }

    //加载第一页面，初始化
    protected void loadFirstPage() {
        // Once any first page is handled, later visibility changes never reload it; refreshes use
        // their own loader.
        if (dataLoaded) return;
        loadingView.showLoading();
        this.startLoader(ChannelArticleListLoader.LoaderType.isArticleListFirstLoader);
    }

    //加载下一页
    protected void loadNextPage() {
        // While any loader runs, repeated scroll callbacks cannot start a duplicate request. An
        // empty nextUrl only moves the footer into its end state.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if( TextUtils.isEmpty(nextUrl)){
            this.updateFooter();
            return;
        }
        // The footer's text is swapped for its spinner while the next page loads.
        if (footerTextView != null) {
            footerTextView.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        this.startLoader(ChannelArticleListLoader.LoaderType.isArticleListNextLoader);
    }

    //刷新页面
    protected void refreshPage() {
        // The spinner is shown before the loader starts; onLoadFinished hides it.
        swipeContainer.setRefreshing(true);
        this.startLoader(ChannelArticleListLoader.LoaderType.isArticleListRefreshLoader);
    }

    /**
     * Each LoaderType has its own id. The first call creates that loader; later calls restart it,
     * so a new request runs with the current arguments (next URL and batch number) and a cached
     * result is not delivered again.
     */
    protected void startLoader( ChannelArticleListLoader.LoaderType tp){
        Loader<Object> loader =getLoaderManager().getLoader(tp.value);
        if (loader == null) {
            getLoaderManager().initLoader(tp.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(tp.value, getArguments(), this);
        }
    }

    // ---------------------------- loader--------------------------------
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every loader gets the shared arguments Bundle, which holds the latest next URL and batch
        // number.
        return new ChannelArticleListLoader(context, args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // A result that arrives after the fragment leaves its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        ChannelArticleListLoader.LoaderType tpType = ChannelArticleListLoader.LoaderType.fromValue(loader.getId());
        switch(tpType){
            case isArticleListFirstLoader:
                handleFirstPage(data);
                updateHeaderFromResult(data);
                break;
            case isArticleListNextLoader:
                // Each next article page also asks for the next ad page, merged into the current
                // ads.
                loadDspNext(false);
                handleNextPage(data);
                break;
            case isArticleListRefreshLoader:
                handleRefreshPage(data);
                updateHeaderFromResult(data);
                break;
        }
        // After any load type, autoplay is re-armed, the article index map is rebuilt from the
        // adapter, the spinner is stopped and the footer is updated.
        this.scheduleVisibleCheck();
        this.loadArticleIndexes(adapter.getArticles());
        swipeContainer.setRefreshing(false);
        this.updateFooter();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * 1200ms后播放列表中可见视频（仅执行一次，直到标记被重置）
     */
    protected void scheduleVisibleCheck() {
        // Debounced: each call cancels the previous task, so the videos play 1200 ms after the
        // last call.
        if (contentListView == null) {
            return;
        }

        if (delayedVisibleTask != null) { /* 延时任务存在，清除重新计时 */
            contentListView.removeCallbacks(delayedVisibleTask);
        }

        delayedVisibleTask = new Runnable() {
            @Override
            public void run() {
                if (!scrollIdle) {
                    scrollIdle = true;
                    playVisibleVideos();
                }
            }
        };
        contentListView.postDelayed(delayedVisibleTask, 1200);
    }

    /**
     * 播放可见视频
     */
    protected void playVisibleVideos() {
        // Only attached child views are visited, so only rows on screen start playing; each
        // autoplay runnable runs at once on this thread.
        if (contentListView == null) {
            return;
        }

        int start = 0;
        int end   = contentListView.getChildCount() - 1;

        for (int i = start; i <= end; ++i) {
            View view = contentListView.getChildAt(i);
            if (view instanceof HotDailyVideoItemView) {
                HotDailyVideoItemView videoItemView = (HotDailyVideoItemView) view;
                videoItemView.createAutoplayRunnable(videoItemView.getVideoView()).run();
            }
        }
    }

    /**
     * The last position is clamped to the list count minus one. For example, with 30 positions,
     * first 25 and 8 visible, last is 33 and is clamped to 29 before each stack item is told the
     * range.
     */
    private void notifyVisibleRangeChanged(int first, int visible) {
        if(contentListView==null || adapter==null){
            return;
        }
        List<RecommendCallback> items = adapter.getStackItems();
        if(items==null || items.size()==0){
            return;
        }
        int total = contentListView.getCount() - 1;
        int last = first + visible;
        last = last < total ? last : total;
        for (RecommendCallback item : items) {
            item.onItemShown(first, last);
        }
    }

    /**
     * 初始化第一页显示内容
     * @param data 服务器返回信息
     */
    protected void handleFirstPage(Object data) {
        // Same as the two-argument form with selection 0, which never moves the list.
        handleFirstPage(data, 0);
    }

    /**
     * 初始化当前第一页显示内容
     * @param data 服务器返回信息
     */
    protected void handleFirstPage(Object data, int selection) {
        // On a failed result the network error view is shown and dataLoaded stays false, so a
        // retry or the next visibility change can load again.
        AppGetCacheArticlesResult result = (AppGetCacheArticlesResult) data;
        if (!AppGetBasicResult.isNormalResult(result)) { /* 加载第一页数据错误 */
            loadingView.showNetError();
            return;
        }
        /* 加载正常 */
        cacheResult = result;
        // The channel is updated from block info before ads are attached and before articles are
        // added.
        this.updateChannelFromBlock(cacheResult.getBlockInfo());
        this.attachParentDsp();
        List<ArticleModel> articles = result.getArticles();
        // Set even for an empty result, which shows the empty-retry view instead of rows.
        dataLoaded = true;
        if (articles != null && articles.size() > 0) {
            //是否需要排序
            needSortBlock = this.needsSort(cacheResult.getBlockInfo());
            // For blocks that ask for sorting, read articles are moved to the end of the page
            // before it is shown.
            if (needSortBlock) {
                articles = adapter.moveReadArticlesLast(articles);
            }

            // The load-more threshold is set from the first page size.
            this.scrollPagingHelper.updateThreshold(articles.size());
            //追加上文章数据
            adapter.addArticles(articles);
            adapter.notifyDataSetChanged();
            loadingView.hideWithAnimation();
        } else {
            loadingView.showEmptyRetry(true);
        }

        // A first page starts a new batch list whose only boundary is position 0.
        batchNumbers.clear();
        batchNumbers.add(0);
        this.saveNextUrl(result);
        //下一页
        this.incrementBatchNum(result.getBatchNum());

        // Only positions strictly inside the adapter's range are selected, so 0 or an out-of-range
        // value leaves the list at its top.
        if (selection > 0 && selection < adapter.getCount()) {
            contentListView.setSelection(selection);
        }

        if (statManager != null && result.getInfoUrlModel() != null) {
            statManager.setUrl(result.getInfoUrlModel().getBlockStatUrl());
        }
        reportVisibleStats();
    }

    /**
     * Works only under ChannelIntegrationFragment. It takes the ad results the parent already
     * holds and replaces the adapter's ads, which lets the first page show ads without a new
     * request.
     */
    private void attachParentDsp() {
        if (!(getParentFragment() instanceof ChannelIntegrationFragment)) {
            return;
        }
        IpadArticleFragmentData tabData = ((ChannelIntegrationFragment) getParentFragment()).fragmentData;
        if (tabData != null) {
            AppDSPArticleResult dspResult = tabData.getDSPResult();
            AppDSPArticleResult fixedDspResult = tabData.getFixedDSPResult();
            adapter.setDspResult(dspResult);
            adapter.setSecondDspResult(fixedDspResult);
            adapter.refreshAds(true);
        }
    }

    /**
     * Used on refresh: the ad URL from the new result replaces all ads.
     */
    private void loadAdUrl(ChannelUrlModel channelUrlModel) {
        if (channelUrlModel == null) {
            return;
        }
        this.loadDspList(true, channelUrlModel.getAd_url());
    }

    /**
     * Continues paging with the next_url of the parent's ad result. It is skipped when there is no
     * such parent, a request is in flight, there is no adapter, or the parent has no ad result.
     */
    private void loadDspNext(boolean refresh) {
        if (!(getParentFragment() instanceof ChannelIntegrationFragment)) {
            return;
        }
        if (dspLoader != null || adapter == null) {
            return;
        }
        ChannelIntegrationFragment fragment = (ChannelIntegrationFragment) getParentFragment();
        if (fragment.fragmentData == null || fragment.fragmentData.getDSPResult() == null) {
          return;
        }
        this.loadDspList(refresh, fragment.fragmentData.getDSPResult().getNext_url());
    }

    /**
     * replaceAll chooses between swapping in the new ad result and merging it with the adapter's
     * current one. dspLoader is cleared even when the result is null, so the next request can
     * start.
     */
    private void loadDspList(final boolean replaceAll, String url) {
        if (dspLoader != null || adapter == null || TextUtils.isEmpty(url)) {
            return;
        }
        dspLoader = new DspArticleLoadTask(getActivity());
        dspLoader.setTimeoutEnabled(true);
        dspLoader.setCallback(new DspArticleLoadTask.DspArticleCallback() {
            @Override
            public void onResult(AppDSPArticleResult result) {
                if (result != null && adapter != null) {
                    AppDSPArticleResult dspResult = replaceAll ? result : ArticleDspUtils.mergeDspResults(adapter.getDspResult(), result);
                    adapter.setDspResult(dspResult);
                    adapter.refreshAds(replaceAll);
                }
                dspLoader = null;
            }
        });
        dspLoader.setUrl(url);
        dspLoader.execute();
    }

    /**
     * A failed page shows a bottom tip and returns before nextUrl is saved, so the same page can
     * be asked for again. An empty page shows the no-more tip but still records a batch boundary
     * and the returned next URL.
     */
    protected void handleNextPage(Object data) {
        AppGetCacheArticlesResult result = (AppGetCacheArticlesResult) data;
        if (!AppGetBasicResult.isNormalResult(result)) { /* 加载下一页数据错误 */
            showTip(false, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
            return;
        }

        List<ArticleModel> articles = result.getArticles();
        if (articles != null && articles.size() > 0) {
            needSortBlock = this.needsSort(result.getBlockInfo());
            if (needSortBlock) {
                articles = adapter.moveReadArticlesLast(articles);
            }
            adapter.addArticles(articles);
            adapter.notifyDataSetChanged();
        }else {
            showTip(false, getResources().getString(R.string.no_more_data_title));
        }

        // The boundary is the adapter count after appending; for example, two pages of 20 give [0,
        // 40].
        batchNumbers.add(adapter.getCount());
        this.saveNextUrl(result);
        this.incrementBatchNum(result.getBatchNum());
    }

    /**
     * A failed refresh shows a top tip and keeps the current list. An empty article list leaves
     * the old rows in place, while the next URL, batch list and statistics are still reset from
     * the new result.
     */
    protected void handleRefreshPage(Object data) {
        AppGetCacheArticlesResult result = (AppGetCacheArticlesResult) data;
        if (!AppGetBasicResult.isNormalResult(result)) {
            showTip(true, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
            return;
        }
        // A new ad request is started from the refreshed result's URLs and replaces all ads.
        this.loadAdUrl(result.getInfoUrlModel());
        cacheResult = result;
        this.updateChannelFromBlock(cacheResult.getBlockInfo());
        final List<ArticleModel> articles = result.getArticles();
        if (articles != null && articles.size() > 0) {
            needSortBlock = this.needsSort(result.getBlockInfo());
            List<ArticleModel> toSetArticles = articles;
            if (needSortBlock) {
                toSetArticles = adapter.moveReadArticlesLast(toSetArticles);
            }
            // The rows are replaced only when the refresh returned articles.
            adapter.clearArticles();
            adapter.addArticles(toSetArticles);
            adapter.notifyDataSetChanged();
        }
        //保存请求接口的信息
        this.saveNextUrl(result);
        //加载完毕
        loadingView.hideWithAnimation();
        batchNumbers.clear();
        batchNumbers.add(0);
        this.incrementBatchNum(result.getBatchNum());

        // After a refresh the list always jumps back to its first position.
        contentListView.setSelection(0);

        if (statManager != null && result.getInfoUrlModel() != null) {
            statManager.setUrl(result.getInfoUrlModel().getBlockStatUrl());
        }
        reportVisibleStats();
    }
    /** 设置下一批次
     ******************************************************/
    private void incrementBatchNum(String batchNumber){
        // Parses the server batch number and stores it plus one for the next loader request; "3"
        // becomes "4". Null or non-numeric values throw inside the try and the old stored value
        // stays.
        try {
            Integer integer = Integer.valueOf(batchNumber);
            getArguments().putString("loader_batch_num_key", String.valueOf(integer +1 ));
        }catch (Exception ignored){
        }
    }
    /**
     * 保留下一页请求数据
     * @param result 服务器返回信息
     */
    private void saveNextUrl(AppGetCacheArticlesResult result) {
        // Without an InfoUrlModel, nextUrl becomes null, which ends paging and switches the footer
        // to its end state.
        if (result.getInfoUrlModel() != null) {
            nextUrl = result.getInfoUrlModel().getNext_url();
        }else {
            nextUrl = null;
        }
        getArguments().putString("loader_next_url_key", nextUrl);
    }

    /**
     * 显示弹出动画
     * @param isHeader 是否为头部
     * @param tipText  文字
     */
    protected void showTip(boolean isHeader, String tipText) {
        // The header tip goes in the top tip view and any other tip in the bottom one, each with
        // its own mode value.
        if (isHeader) {
            topTipView.showText(0, tipText);
        } else {
            bottomTipView.showText(2, tipText);
        }
    }

    /*************************************************************************
     * 刷新操作
     * @Param directRefresh 是否直接显示出刷新状态
     *******************************************************************/

    public boolean requestRefresh(boolean directRefresh) {
        // Returns false when detached or offline; the offline tip is posted through runOnUiThread,
        // so callers off the main thread can still show it.
        if (getActivity() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(true, getResources().getString(R.string.hotdaily_loading_result_no_net));
                }
            });
            return false;
        }
        // directRefresh only shows the spinner earlier; refreshPage sets it as well.
        if (directRefresh) {
            swipeContainer.setRefreshing(directRefresh);
        }
        refreshPage();
        return true;
    }

    /*************************************************************************
     * 更新列表底部加载状态
     *******************************************************************/
    protected void updateFooter() {
        // With a next URL the footer shows the loading text, not the spinner. Without one, special
        // columns show a no-more text and other columns hide the footer.
        if( footerView ==null)return;
        footerView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(nextUrl)){
            footerLoading.setVisibility(View.INVISIBLE);
            footerTextView.setVisibility(View.VISIBLE);
            footerTextView.setText(R.string.feature_channel_loading_text);
        } else {
            footerLoading.setVisibility(View.GONE);
            if (this.isSpecialColumn(blockPk)) {
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText(R.string.topic_read_list_no_more);
            } else {
                footerView.setVisibility(View.GONE);
                footerTextView.setVisibility(View.GONE);
            }
        }
    }

    private final LoadMoreTracker scrollPagingHelper = new LoadMoreTracker();

    /**
     * LoadMoreTracker decides from the visible window; loadNextPage then drops the call if a
     * loader is running or no next URL exists.
     */
    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollPagingHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 10 skips the next staleness refresh and rebinds the rows.
        if (requestCode == 10) {
            skipRefresh = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * onScroll fires often, so exposure reporting, ListScrollEvent and the stack callbacks run
     * only when first, visible or total changes; the header loop and load-more check run on every
     * call.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
            if (firstVisibleItem !=first || ChannelArticleListFragment.this.visibleItemCount != visibleCount
                    || ChannelArticleListFragment.this.totalItemCount != totalCount) {
                firstVisibleItem = first;
                ChannelArticleListFragment.this.visibleItemCount = visibleCount;
                ChannelArticleListFragment.this.totalItemCount = totalCount;
                recommendScrollHelper.reportExposure(contentListView);
                // batchNum is the index of the first boundary greater than the first visible
                // position. With [0, 20, 40] and first 25 it is 2, with first 0 it is 1, and past
                // the last boundary it stays 0.
                int batchNum = 0;
                for (int i = 0; i < batchNumbers.size(); i++) {
                    int batchNumOfPos = batchNumbers.get(i);
                    if (firstVisibleItem < batchNumOfPos) {
                        batchNum = i;
                        break;
                    }
                }
                EventBus.getDefault().post(new ListScrollEvent(first, totalCount, batchNum));
                notifyVisibleRangeChanged(first, visibleCount);
            }
            updateHeaderLoop(contentListView.getFirstVisiblePosition() == 0);
            ChannelArticleListFragment.this.checkLoadMore(first, visibleCount, totalCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading pauses while the list moves, and when it stops, loading resumes and
            // the rows then shown are counted as exposed.
            switch (scrollState) {
                case SCROLL_STATE_IDLE: {
                    ImageLoaderHelper.resumeLoading();
                    reportVisibleStats();
                    break;
                }
                case SCROLL_STATE_TOUCH_SCROLL: {
                    ImageLoaderHelper.pauseLoading();
                    break;
                }
                case SCROLL_STATE_FLING: {
                    ImageLoaderHelper.pauseLoading();
                    break;
                }
            }
        }
    };

    /**
     * Promoted items open with the current result's InfoUrlModel, or null before any result
     * exists.
     */
    BannerPagerAdapter.ItemSelectListener promoteClickListener = new BannerPagerAdapter.ItemSelectListener() {
        @Override
        public void onItemSelect(RecommendItemModel item) {
            if (item != null) {
                RecommendItemRouter.openItem(item, getActivity(), cacheResult == null ? null : cacheResult.getInfoUrlModel());
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Footer taps load the next page. Other positions are shifted by the header count to
            // adapter indices; for example, one header and tapped position 3 give article 2.
            if( view !=null && view==footerView) {
                ChannelArticleListFragment.this.loadNextPage();
            } else {
                position -= contentListView.getHeaderViewsCount();
                ArticleModel article = adapter.getArticle(position );
                if (article == null) return;
                ReadStateRecoder.getInstance().setPkList(view, article.getPk());
                onArticleClick(article, position);
            }
        }
    };

    /**
     * Open article content
     */
    public void onArticleClick(ArticleModel article, int position) {
        // Chooses between three routes: topics open a feature page; articles with no special info,
        // web3 specials or an empty open type open in the reader; all others open as ad articles.
        if (article == null  || getActivity() == null) return;

        BoxActivityController box = new BoxActivityController(getActivity());
        SpecialInfoModel specialInfo = article.getSpecial_info();
        // The article's own app_ids, when set, take the place of the channel pk for stats and
        // caching.
        String channelPk = TextUtils.isEmpty(article.getApp_ids()) ? channelModel.getPk() : article.getApp_ids();
        ArticleListFragmentActivity.requestArticleSpecialClickStatUrl(getActivity().getApplicationContext(), article, channelPk, dspTouchHandler);
        if (article.isTopic()) {
                // Any cached feature result for this pk is dropped so the feature page loads its
                // own content.
                FeatureContentResultCache.removeResult(channelPk);
                box.openFeature( article, channelPk);
        } else if (specialInfo ==null || isWeb3Special(specialInfo.getOpen_type(), article.getType(), specialInfo) || TextUtils.isEmpty(specialInfo.getOpen_type())) {
            // Articles that forbid sliding open on their own instead of in the swipeable reader.
            if (AudioTypeArticleUtils.isForbidSlide(article)) {//禁止滑动文章
                openSpecialArticle(article, channelPk);
            } else {
                // The reader gets a copy of the filtered article list cached under channelPk, so
                // it can swipe between articles.
                BaseArticleContentResult articleContentResult = new BaseArticleContentResult();
                articleContentResult.setAllContent(new ArrayList<>(articles));
                articleContentResult.setmChannelUrlModel(cacheResult.getInfoUrlModel());
                articleContentResult.setmPk(channelPk);
                FeatureContentResultCache.putResult(articleContentResult, channelPk);

                // articleIndexes holds the adapter positions of the filtered articles. For
                // example, with [0, 2, 3], position 2 gives 1 and the reader is opened at 2
                // (1-based). A position not in the list gives -1, and 0 is passed.
                int realPosition =  articleIndexes.indexOf(position);

                ImmersiveColorOptions colorOptions = new ImmersiveColorOptions();
                colorOptions.withImmersiveColor(this.getThemeColor());
                // The tab's pos labels the open, with "Block" used when it is empty.
                String pos = tabInfoModel != null && !TextUtils.isEmpty(tabInfoModel.getPos()) ? tabInfoModel.getPos() : "Block";
                box.openIntegrationArticle(channelModel, channelModel.getPk(), channelPk, realPosition + 1, colorOptions, pos);
            }
        } else {
            // Ad articles need the cached InfoUrlModel and shares, so nothing opens before a
            // result exists.
            if (cacheResult != null) {
                box.openDspArticle(article, channelModel, cacheResult.getInfoUrlModel(), cacheResult.getChannelShares(),
                        "Block", channelPk,dspTouchHandler);
            }
        }
        // The click is recorded with the special info's item type, or "0" when none is set.
        String itemType = "0";
        if (specialInfo != null && !TextUtils.isEmpty(specialInfo.getItem_type())) {
            itemType = specialInfo.getItem_type();
        }
        if (statManager != null) {
            statManager.recordClick(channelModel.getPk(), article.getPk(), itemType);
        }
    }

    /**
     * Opens nothing before a result exists or when channelPk is empty.
     */
    private void openSpecialArticle(@NonNull ArticleModel article, @NonNull String channelPk) {
        if (cacheResult == null || TextUtils.isEmpty(channelPk)) {
            return;
        }
        RecommendItemModel item = new RecommendItemModel();
        item.setArticle(article);
        item.setChannelPkOfPvStat(channelPk);
        RecommendItemRouter.openArticle(getActivity(), item, cacheResult.getInfoUrlModel(), "Block", channelPk);
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Rebuilt after every load by loadArticleIndexes; articleIndexes maps each kept article to its
     * adapter position.
     */
    ArrayList<ArticleModel> articles;
    ArrayList<Integer> articleIndexes;

    /**
     * Fresh lists are created on each call, and filterArticles fills both from the adapter's
     * articles.
     */
    private void loadArticleIndexes(List<ArticleModel> articles) {
        this.articles = new ArrayList<>();
        this.articleIndexes = new ArrayList<>();
        ArticleItemUtils.filterArticles(articles, this.articles, this.articleIndexes);
    }
    private boolean needsSort(@Nullable BlockInfoModel info) {
        return info != null && info.isNeedSort();
    }

    /**
     * True only when both the article type and the open type are "web3" and the video is not
     * inside.
     */
    protected boolean isWeb3Special(String artOpenType, String artType, SpecialInfoModel specialInfo) {
        return "web3".equals(artType) && "web3".equals(artOpenType) && ((!specialInfo.isVideoInside()));

    }

    /**
     * 统计列表的可见区域的曝光数
     */
    private void reportVisibleStats() {
        // Visible list positions are turned into adapter indices by subtracting the header count,
        // with an exclusive end clamped to the adapter count. For example, one header, visible
        // positions 0 to 5 and 10 articles give start -1 (then 0) and end 5, so indices 0 to 4 are
        // recorded.
        if (statManager == null || contentListView == null || adapter == null){
            return;
        }
        int headers = contentListView.getHeaderViewsCount();
        int start = contentListView.getFirstVisiblePosition() - headers;
        int end = Math.min(contentListView.getLastVisiblePosition() - headers + 1, adapter.getCount());
        if(start > end){
            return;
        }
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        for (int index = start; index < end; index++) {
            ArticleModel article = adapter.getArticle(index);
            if (article != null) {
                String itemType = "0";
                SpecialInfoModel specialInfo = article.getSpecial_info();
                if (specialInfo != null && !TextUtils.isEmpty(specialInfo.getItem_type())) {
                    itemType = specialInfo.getItem_type();
                }
                // A StackMarker may be posted for each visible article before its show is
                // recorded.
                sendStackEvent(specialInfo);
                statManager.recordShow(article.getPk(), itemType);
            }
        }
    }

    /**
     * Posts a StackMarker only for the "carousel" open type or the "1_c" item type.
     */
    private void sendStackEvent(SpecialInfoModel specialInfo) {
        if (specialInfo == null) {
            return;
        }
        if ("carousel".equals(specialInfo.getOpen_type())
                || "1_c".equals(specialInfo.getItem_type())) {
            EventBus.getDefault().post(new StackMarker());
        }
    }

    /**
     * Passing the parallax listener lets ListViewScrollHelper drive it while the list scrolls back
     * to position 0.
     */
    @Override
    public void scrollToTop() {
        if(contentListView!=null){
            ListViewScrollHelper.scrollToPosition(contentListView, 0, parallaxScrollListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping always posts a false state, whatever the visibility or data.
        EventBus.getDefault().post(new StackItemState(false, fromType));
    }

    @Override
    public void onDetach() {
        // Releases the adapter and rows, drops list data, cancels the pending autoplay and any ad
        // request, and resets statistics only when the fragment was shown to the user.
        super.onDetach();
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (contentListView != null) {
            // getChildAt is offset by the first visible position, so only attached rows give a
            // child; card holders drop their card and tip views, and video holders release their
            // video.
            for (int i = 0; i < contentListView.getCount(); i++) {
                View child = contentListView.getChildAt(i - contentListView.getFirstVisiblePosition());
                if (child != null && child.getTag() instanceof IntegrationListAdapter.ArticleCardHolder) {
                    if (((IntegrationListAdapter.ArticleCardHolder)child.getTag()).cardView != null) {
                        ((IntegrationListAdapter.ArticleCardHolder)child.getTag()).cardView.onItemRecycled();
                        ((IntegrationListAdapter.ArticleCardHolder)child.getTag()).cardView = null;
                    }
                    ((IntegrationListAdapter.ArticleCardHolder)child.getTag()).refreshTipView = null;
                } else if (child != null && child.getTag() instanceof IntegrationListAdapter.HotDailyVideoHolder) {
                    HotDailyVideoItemView videoItemView = ((IntegrationListAdapter.HotDailyVideoHolder)child.getTag()).videoView;
                    if (videoItemView != null) {
                        videoItemView.releaseVideo();
                    }
                }
            }
            // Removing the scroll listener stops scroll callbacks from reaching this fragment
            // after it detaches.
            contentListView.setOnScrollListener(null);
        }
        if (this.batchNumbers != null){
            this.batchNumbers.clear();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if (articles != null) {
            articles.clear();
        }
        if (articleIndexes != null) {
            articleIndexes.clear();
        }
        if (swipeContainer != null) {
            swipeContainer.removeAllViews();
        }
        if (topTipView != null) {
            topTipView.clearText();
        }
        if (headerView != null) {
            headerView.release();
        }
        // Statistics are reset under the channel pk, or an empty pk when there is no channel.
        if (statManager != null && userVisible) {
            statManager.reset(channelModel == null ? "" : channelModel.getPk());
        }
        // Removing the delayed task stops autoplay from running on a detached list.
        if(contentListView!=null && delayedVisibleTask !=null){
            contentListView.removeCallbacks(delayedVisibleTask);
            delayedVisibleTask =null;
        }

        // The callback is cleared as well as the task cancelled, so a late result cannot touch the
        // adapter.
        if (dspLoader != null) {
            dspLoader.cancel(false);
            dspLoader.setCallback(null);
            dspLoader = null;
            dspLoaderCallback = null;
        }
    }

    /**
     * Jumps at once to the list's first row, unlike the animated scrollToTop.
     */
    public void selectFirstItem(int position) {
        if (contentListView != null) {
            contentListView.setSelection(0);
        }
    }

    /**
     * Two fixed column keys get the padded layout and the no-more footer text.
     */
    private boolean isSpecialColumn(@NonNull String pk) {
        return "zk_app_column_440000".equals(pk) || "zk_app_column_13799".equals(pk);
    }

    /**
     * Tracks the "JingduView" event on every page start, only for the first special column key.
     */
    private void reportJingduView() {
        if (!"zk_app_column_440000".equals(blockPk)) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(getContext(), "JingduView", "JingduView");
    }
}
