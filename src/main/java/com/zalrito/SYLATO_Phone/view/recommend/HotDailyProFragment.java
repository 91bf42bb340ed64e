/*
 * Loads and shows a scrolling list of article batches, with pull refresh, endless scrolling, focus
 * cards, ads and video autoplay. onCreateView builds the views, wires the scroll, click and
 * refresh listeners, and calls loadFirstPage. Every batch load goes through startTask, which keeps
 * the running HotDailyLoadingTask in loadTask, and onResultLoaded clears that field before
 * handleLoadResult merges the batch into the adapter. loadTask also serves as the busy flag that
 * refresh, loadNextPage and allowsTipDisplay check. Focus cards load separately through
 * FocusLoader and may arrive before or after a batch, so both paths rebuild the adapter's display
 * list. onDetach cancels the task, disposes the loader and releases the adapter.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ShareInfoEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.AppHotDailyFocusResult;
import com.zalrito.SYLATO_Phone.modules.hotdaily.task.FocusLoadTask;
import com.zalrito.SYLATO_Phone.modules.hotdaily.task.FocusLoader;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProScrollListener;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackItemState;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 每日热点列表：首页热点 tab，也是车友、本地和标签文章列表的基类。
 * Batches come from HotDailyLoadingTask (first page 0, pull refresh 1, next batch 2), the daily
 * focus cards from FocusLoader, and HotDailyAdapter shows them. Subclasses change the behaviour
 * through the protected flags and hooks below.
 */
public class HotDailyProFragment extends BaseContentFragment implements AbsListView.OnScrollListener,
        HotDailyLoadingTask.Callback {
    /**
     * Load type codes given to the task and returned in onResultLoaded. showTip sends LOAD_MORE
     * messages to the bottom tip and the other types to the top tip.
     */
    protected static final int LOAD_FIRST = 0;
    protected static final int LOAD_REFRESH = 1;
    protected static final int LOAD_MORE = 2;

    /** StackItemState key of this list and the adapter's stack source. */
    protected int fromKey = 1;
    /** Pull-to-refresh is offered. */
    protected boolean enableRefresh = true;
    /** Rows offer the not-interested feedback. */
    protected boolean enableDislike = true;
    protected String subType = TabType.itemSubAndHot.name();
    protected String pvSource = "HotDaily";
    /** The list is shown at once, without waiting for the first page. */
    protected boolean mShowListView = false;
    /** Daily-hot page stats are sent while visible. */
    protected boolean enableDailyStat = true;
    /**
     * Updated in setUserVisibleHint; together with isHidden, it decides whether the StackItemState
     * event reports this list as on screen.
     */
    protected boolean visibleToUser = true;

    protected ChannelModel channel;
    protected ListView listView;
    protected InterceptSwipeRefreshLayout swipeContainer;
    protected HotDailyAdapter adapter;
    protected LoadMoreTracker scrollTracker;
    protected DspExposureReporter exposureHelper;
    protected FeatureProScrollListener scrollListener;
    /** next_url of the DSP ads. */
    protected String requestSource;

    private View contentView;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTip;
    private GlobalTipText bottomTip;

    /**
     * Set while a batch load runs; onResultLoaded and onDetach clear it, and loadFirstPage
     * replaces it.
     */
    private HotDailyLoadingTask loadTask;
    private FocusLoader focusLoader;
    private AppHotDailyFocusResult focusResult;
    /**
     * Last successful batch result. loadNextPage needs its batch number, so no next batch is asked
     * for before a first one has arrived.
     */
    private AppGetCacheArticlesResult cacheResult;
    /** The articles the adapter leads with, without its head rows and ads. */
    private List<ArticleModel> leadingArticles;
    private ChannelUrlModel infoUrlModel;
    /**
     * One instance handed to each new adapter, so whatever loadFixAds gave it carries over when
     * the adapter is replaced.
     */
    private final RecommendArticleSorter stackController = new RecommendArticleSorter();
    private HotFeedbackManager feedbackManager;
    private VideoAutoPlayManager autoPlayManager;
    private int tabCount;
    /**
     * True by default. setVideoPlaying and restoreScrollAfterLayout change it, and autoplay on an
     * idle scroll happens only while it is true.
     */
    private boolean videoPlaying = true;
    /**
     * Last state seen by onScrollStateChanged; allowsTipDisplay reads it.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * The tab position goes into the arguments. The channel must still be set through setChannel,
     * or loadFirstPage does nothing.
     */
    public static HotDailyProFragment newInstance(int tabPosition) {
        HotDailyProFragment fragment = new HotDailyProFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_i_tab_position_key", tabPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setChannel(ChannelModel channel) {
        this.channel = channel;
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // createContentView must run first, because the scroll tracker's users, initListeners and
        // switchAppSkin all rely on the views it finds.
        View view = createContentView(inflater, container, savedInstanceState);
        initScrollTracker();
        initListeners(inflater, view);
        switchAppSkin();
        // Subclasses that set mShowListView drop the loading cover at once, and loadFirstPage then
        // does not show it again.
        if (mShowListView) {
            loadingView.hideImmediately();
        }
        // Returns at once when no channel has been set yet.
        loadFirstPage();
        return view;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prohotdaily, container, false);
        contentView = view.findViewById(R.id.hot_daily_rl);
        swipeContainer = view.findViewById(R.id.prohotdaily_swipe_container);
        listView = view.findViewById(R.id.prohotdaily_content_lv);
        loadingView = view.findViewById(R.id.hotdaily_load_area);
        topTip = view.findViewById(R.id.hotdaily_top_tip);
        bottomTip = view.findViewById(R.id.hotdaily_bottom_tip);
        loadingView.showLoading();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        exposureHelper = new DspExposureReporter(context);
        return view;
    }

    protected void initScrollTracker() {
        scrollTracker = new LoadMoreTracker();
    }

    /**
     * The list reports scrolling to this fragment first and then to scrollListener, whose inner
     * listener subclasses may set.
     */
    protected void initListeners(LayoutInflater inflater, View contentView) {
        scrollListener = new FeatureProScrollListener(context);
        // AbsListView holds a single scroll listener, so this wrapper is how both receivers are
        // fed.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                HotDailyProFragment.this.onScrollStateChanged(view, state);
                scrollListener.onScrollStateChanged(view, state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                HotDailyProFragment.this.onScroll(view, first, visible, total);
                scrollListener.onScroll(view, first, visible, total);
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        // Disabling the container removes the pull gesture for subclasses that turn refresh off.
        swipeContainer.setEnabled(enableRefresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When refresh starts nothing, the spinner the gesture started would keep turning,
                // so it is stopped here; a load that did start stops it in onResultLoaded.
                if (!refresh()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        feedbackManager = new HotFeedbackManager(getActivity());
        feedbackManager.setEnabled(enableDislike);
        feedbackManager.setListener(new HotFeedbackManager.ArticleFeedbackListener() {
            @Override
            public void onArticleFeedback(ArticleModel article) {
                // Redraws only when the article was in the list, which a return value above -1
                // shows.
                if (adapter != null && adapter.removeArticle(article) > -1) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        autoPlayManager = new VideoAutoPlayManager(listView);
    }

    /** Opens a banner item of a subclass header. */
    protected final BannerPagerAdapter.ItemSelectListener bannerCallback = new BannerPagerAdapter.ItemSelectListener() {
        @Override
        public void onItemSelect(RecommendItemModel itemModel) {
            if (itemModel != null && getActivity() != null) {
                RecommendItemRouter.dispatchItem(itemModel, getActivity(), infoUrlModel, OpenBlockType.OpenDefault, "Block", "");
            }
        }
    };

    /* 加载
     ******************************************************/

    protected void loadFirstPage() {
        // Without a channel there is nothing to ask for, and without an activity the task has no
        // context.
        if (channel == null || getActivity() == null) {
            return;
        }
        // A running load is cancelled and replaced, so the first page takes over from a refresh or
        // next batch in progress.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (!mShowListView) {
            loadingView.showLoading();
        }
        // useCache is the inverse of isChannelSaved: the default false reads cached batches, while
        // true fetches fresh ones.
        startTask(LOAD_FIRST, !isChannelSaved());
        loadFocus();
    }

    /**
     * Pull refresh: asks the server for a new batch in front of the shown ones. Returns false
     * when nothing was started, so the caller can stop the spinner.
     */
    protected boolean refresh() {
        // A running load blocks a refresh instead of being cancelled; the false return lets the
        // swipe listener stop its spinner.
        if (channel == null || getActivity() == null || loadTask != null) {
            return false;
        }
        // Offline: jumps to the top so the no-network tip is seen, and starts nothing.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            listView.setSelection(0);
            showTip(LOAD_REFRESH, getString(R.string.hotdaily_loading_result_no_net));
            return false;
        }
        // An empty list has no batch to put new articles in front of, so the first page is loaded
        // instead.
        if (adapter == null || adapter.getCount() == 0) {
            loadFirstPage();
            return true;
        }
        if (adapter != null) {
            // Autoplay pauses during the refresh and resumes in onResultLoaded.
            adapter.setAutoPlayPaused(true);
            adapter.refreshSelected(listView);
        }
        startTask(LOAD_REFRESH, true);
        loadFocus();
        return true;
    }

    protected void loadNextPage() {
        // Requires a finished earlier batch and a next_url from the server; without them the list
        // simply ends.
        if (loadTask != null || cacheResult == null || infoUrlModel == null || TextUtils.isEmpty(infoUrlModel.getNext_url())) {
            return;
        }
        // Uses the same bottom-tip argument that showTip uses for LOAD_MORE results.
        bottomTip.showText(2, getString(R.string.hotdaily_bottom_loading_text));
        startTask(LOAD_MORE, true);
    }

    private void startTask(int type, boolean useCache) {
        loadTask = new HotDailyLoadingTask(getActivity(), channel);
        loadTask.setType(type);
        loadTask.setUseCache(useCache);
        if (type == LOAD_MORE) {
            loadTask.setListUrl(infoUrlModel.getNext_url());
            // Asks for the batch after the last one: a cached batchNum of "3" asks for batch 4,
            // and an unparsable one for batch 1.
            loadTask.setBatchIndex(parseBatch(cacheResult.getBatchNum()) + 1);
            // Current row count, or -1 when there is no adapter.
            loadTask.setEndPosition(adapter == null ? -1 : adapter.getCount());
        } else if (type == LOAD_REFRESH) {
            // A refresh asks the pre_url for batches ahead of the shown ones; the url is null
            // before any urls have arrived.
            loadTask.setBootUrl(infoUrlModel == null ? null : infoUrlModel.getPre_url());
            loadTask.setAllowFallback(true);
        }
        if (infoUrlModel != null) {
            loadTask.setAdUrl(infoUrlModel.getAd_url());
        }
        loadTask.setListener(this);
        loadTask.execute();
        // Tells listeners a load began; onResultLoaded posts the matching false event.
        EventBus.getDefault().post(new HotDailyLoadEvent(true));
    }

    /**
     * Any parse failure, a null string included, counts as batch 0.
     */
    private static int parseBatch(String batchNum) {
        try {
            return Integer.parseInt(batchNum);
        } catch (Exception e) {
            return 0;
        }
    }

    private void loadFocus() {
        // The channel's own focus url comes first, and the common API result is the fallback.
        String focusUrl = infoUrlModel == null ? null : infoUrlModel.getDailyFocusUrl();
        if (TextUtils.isEmpty(focusUrl) && SnsApiService.getInstance().getCommonApiResult() != null) {
            focusUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDailyFocusUrl();
        }
        if (TextUtils.isEmpty(focusUrl) || getActivity() == null) {
            return;
        }
        // One loader is reused across loads and disposed in onDetach.
        if (focusLoader == null) {
            focusLoader = new FocusLoader();
        }
        focusLoader.load(new FocusLoadTask(focusUrl, getActivity().getApplicationContext()), new FocusLoader.ResultCallback() {
            @Override
            public void onResult(@Nullable AppHotDailyFocusResult result) {
                // Stored even when null, so the next handleLoadResult hands the latest answer to
                // the adapter.
                focusResult = result;
                if (adapter != null) {
                    // A focus answer that comes after a refresh's batch keeps its refresh tip on its row.
                    int highlight = adapter.getHighlightPosition();
                    // The row object is remembered instead of its index, because new card rows
                    // shift indexes: a tip row at index 5 moves to 7 when two card rows go in
                    // above it.
                    ArticleModel tipRow = highlight >= 0 && highlight < adapter.getDisplayList().size() ? adapter.getDisplayList().get(highlight) : null;
                    adapter.updateFocusCards(result);
                    // The cards bring no batch: refreshAll has no rows to fill and leaves the ads put in on their rows.
                    adapter.setTailCount(0);
                    adapter.buildDisplayList();
                    adapter.refreshAll();
                    // indexOf gives -1 when the row is gone, which clears the highlight.
                    adapter.setHighlightPosition(tipRow == null ? -1 : adapter.getDisplayList().indexOf(tipRow));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onTypeChanged(int type) {
    }

    @Override
    public void onResultLoaded(AppGetCacheArticlesResult result, AppGetFixAdResult fixAdResult, AppDSPArticleResult dspResult,
                               boolean fromCache, int type, int articleCount, boolean refreshed) {
        // Cleared before any early return, so a result that arrives after the view is gone still
        // frees the busy flag.
        loadTask = null;
        EventBus.getDefault().post(new HotDailyLoadEvent(false));
        // The view may have been destroyed while the task ran.
        if (getActivity() == null || listView == null) {
            return;
        }
        swipeContainer.setRefreshing(false);
        if (adapter != null) {
            adapter.setAutoPlayPaused(false);
        }
        // On an empty list, a failure shows the full error view with its retry button. When rows
        // are already shown, only a tip appears and the rows stay.
        if (result == null || !result.isNormal()) {
            if (adapter == null || adapter.getCount() == 0) {
                loadingView.showNetError();
            } else {
                showTip(type, getString(R.string.hotdaily_loading_result_cannot_get));
            }
            // Subclasses learn of the failure through a null result.
            onResultUpdated(null);
            return;
        }
        handleLoadResult(type, result, dspResult, fixAdResult, fromCache, articleCount, focusResult, refreshed);
    }

    /**
     * Puts a loaded batch into the adapter: the first page (or a refreshed cache) replaces the
     * list, a refresh puts its new batch in front and marks the old first row with the refresh
     * tip, and a next batch is appended.
     */
    protected void handleLoadResult(int useCacheCode,
                                    @NonNull AppGetCacheArticlesResult cacheArticlesResult,
                                    AppDSPArticleResult appDSPArticleResult,
                                    AppGetFixAdResult appGetFixAdResult,
                                    boolean currentUdidState,
                                    int prevItemSize, AppHotDailyFocusResult appHotDailyFocusResult,
                                    boolean newState) {
        List<ArticleModel> articles = cacheArticlesResult.getArticles();
        if (articles == null) {
            articles = new ArrayList<>();
        }
        ChannelUrlModel urlModel = cacheArticlesResult.getInfoUrlModel();
        // A result without urls keeps the earlier ones, so next_url and pre_url survive a batch
        // that does not repeat them.
        if (urlModel != null) {
            infoUrlModel = urlModel;
            onChannelUrlUpdated(urlModel);
        }
        cacheResult = cacheArticlesResult;
        loadingView.hideWithAnimation();

        // A new adapter is built for the first page, for a refreshed cache (newState), or when
        // none exists yet. It gets a copy of the batch, so later inserts do not change the
        // result's own list.
        if (adapter == null || useCacheCode == LOAD_FIRST || newState) {
            leadingArticles = new ArrayList<>(articles);
            adapter = new HotDailyAdapter(getActivity(), leadingArticles, cacheArticlesResult.getBlockInfo());
            adapter.setStackFrom(fromKey);
            adapter.setStackController(stackController);
            // The whole batch is the tail that refreshAll fills.
            adapter.setTailCount(articles.size());
            adapter.setRefreshTipListener(new HotDailyAdapter.RefreshTipListener() {
                @Override
                public void onRefreshTipClicked() {
                    listView.setSelection(0);
                    // The tip row starts a refresh from the top, as a pull does.
                    refresh();
                }
            });
            listView.setAdapter(adapter);
        } else if (useCacheCode == LOAD_REFRESH) {
            // currentUdidState carries the task's fromCache flag. A refresh that is empty or
            // answered from cache brings nothing new, so only the no-more tip shows and the method
            // ends before the rebuild.
            if (articles.isEmpty() || currentUdidState) {
                showTip(useCacheCode, getString(R.string.hotdaily_loading_result_no_more));
                adapter.notifyDataSetChanged();
                return;
            }
            // New articles go in front of the old ones in the shared leading list.
            leadingArticles.addAll(0, articles);
            adapter.setLeadingArticles(leadingArticles);
            adapter.setTailCount(articles.size());
            // Provisional highlight at the old first article, counted in leading articles: with 8
            // new articles it is 8. It is moved to its display row further down.
            adapter.setHighlightPosition(articles.size());
            // The tip carries the count of new articles, for example 8 for a batch of 8.
            showTip(useCacheCode, getResources().getString(R.string.hotdaily_loading_result, articles.size()));
        } else {
            bottomTip.clearText();
            // An empty next batch ends here; the bottom tip, cleared just above, shows the no-more
            // text instead.
            if (articles.isEmpty()) {
                showTip(useCacheCode, getString(R.string.hotdaily_loading_result_no_more));
                return;
            }
            adapter.appendArticles(articles);
        }
        // What the list holds is shown: a later short batch is not filled up with it again (HotDailyLoadingTask.fillArticles).
        for (ArticleModel article : articles) {
            ShownPkCache.add(article.getPk());
        }
        adapter.setCacheResult(cacheArticlesResult);
        adapter.setChannelUrlModel(infoUrlModel);
        adapter.setBlockInfo(cacheArticlesResult.getBlockInfo());
        adapter.updateFocusCards(appHotDailyFocusResult);
        // Fixed ads are reloaded only when their result is normal; otherwise the controller keeps
        // what it had.
        if (AppBasicProResult.isNormal(appGetFixAdResult)) {
            stackController.loadFixAds(appGetFixAdResult);
            stackController.refresh(context);
        }
        // Read before the rebuild, because refreshAll clears it.
        int highlight = adapter.getHighlightPosition();
        // DSP ads count as a first page for every load type except a next batch.
        handleDspResult(appDSPArticleResult, useCacheCode != LOAD_MORE);
        adapter.buildDisplayList();
        adapter.refreshAll();
        // refreshAll clears the highlight: a next page keeps it, a refresh puts it on the first article
        // row past the new batch, whose rows the head rows and ads put among it push down.
        if (useCacheCode == LOAD_REFRESH && !articles.isEmpty()) {
            List<ArticleModel> display = adapter.getDisplayList();
            int news = ArticleDspUtils.getArticleType(articles.get(0));
            // Starts one row past the last new article in the display list; if that article is
            // missing, indexOf gives -1 and the search starts at row 0.
            highlight = display.indexOf(articles.get(articles.size() - 1)) + 1;
            // Skips rows of other types. With the last new article on row 9 and an ad on row 10,
            // the highlight lands on row 11 when that row has the first new article's type.
            while (highlight < display.size() && adapter.getItemViewType(highlight) != news) {
                highlight++;
            }
        }
        adapter.setHighlightPosition(highlight);
        adapter.notifyDataSetChanged();
        if (useCacheCode == LOAD_REFRESH) {
            // A refresh shows its new batch from the top.
            listView.setSelection(0);
        }
        // The load-more trigger is measured against the new row count.
        scrollTracker.updateThreshold(adapter.getCount());
        onResultUpdated(cacheArticlesResult);
        // Tells listeners, keyed by fromKey, whether this list is on screen.
        EventBus.getDefault().post(new StackItemState(!isHidden() && visibleToUser, fromKey));
    }

    protected void handleDspResult(AppDSPArticleResult appDSPArticleResult, boolean isIsFirstPage) {
        if (AppBasicProResult.isNormal(appDSPArticleResult) && adapter != null) {
            // The DSP next_url is kept only from normal results.
            requestSource = appDSPArticleResult.getNext_url();
            adapter.setDspResult(appDSPArticleResult, isIsFirstPage);
        }
    }

    /** A loaded result, or null after a failed load; subclasses build their headers here. */
    protected void onResultUpdated(AppGetCacheArticlesResult result) {
    }

    /** Subclasses tear down their header here. */
    protected void onExtraHook() {
    }

    /** Subclasses start their extra requests here. */
    protected void onExtraHookTwo() {
    }

    protected void onChannelUrlUpdated(ChannelUrlModel channelUrlModel) {
    }

    protected AppGetRecommendResult getRecommendResult() {
        return null;
    }

    /**
     * True when the channel's cached batches have expired, so the first page is fetched fresh;
     * false shows the cached batches again.
     */
    protected boolean isChannelSaved() {
        return false;
    }

    protected boolean shouldShowLoadingText() {
        return true;
    }

    protected boolean shouldAutoRefresh() {
        return true;
    }

    protected boolean shouldShowRefreshDialog() {
        return true;
    }

    protected boolean shouldLoadNextPage() {
        return true;
    }

    protected void showRefreshTip() {
        if (adapter != null) {
            adapter.refreshSelected(listView);
        }
    }

    private void showTip(int loadType, String tip) {
        // Subclasses that turn off loading text suppress every tip, and a null string shows
        // nothing.
        if (!shouldShowLoadingText() || tip == null) {
            return;
        }
        if (loadType == LOAD_MORE) {
            bottomTip.showText(2, tip);
        } else {
            topTip.showText(0, tip);
        }
    }

    /* 列表
     ******************************************************/

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter == null) {
                return;
            }
            // ListView positions count header views. Subtracting them gives the adapter index: a
            // click on position 3 with one header is item 2.
            position -= listView.getHeaderViewsCount();
            ArticleModel article = adapter.getArticle(position);
            if (article == null || getActivity() == null) {
                return;
            }
            // The article is marked read before it opens.
            ReadStateRecoder.getInstance().setPkList(view, article.getPk());
            openArticle(article, position);
        }
    };

    /**
     * Topics open the feature page, special items go through their open type, and plain articles
     * open the article pager over the shown articles, starting at the clicked one.
     */
    protected void openArticle(ArticleModel article, int position) {
        // An article's own app ids take the place of the channel pk.
        String channelPk = TextUtils.isEmpty(article.getApp_ids()) ? channel.getPk() : article.getApp_ids();
        SpecialInfoModel specialInfo = article.getSpecial_info();
        if (article.isTopic()) {
            FeatureContentResultCache.removeResult(channelPk);
            Intent intent = new Intent(context, FeatureProActivity.class);
            intent.putExtra("block_info", (Serializable) (specialInfo == null ? null : specialInfo.getBlock_info()));
            intent.putExtra("pk", specialInfo != null && specialInfo.getBlock_info() != null ? specialInfo.getBlock_info().getPk() : channelPk);
            startActivity(intent);
        } else if (specialInfo != null && !TextUtils.isEmpty(specialInfo.getOpen_type())
                && !("web3".equals(article.getType()) && "web3".equals(specialInfo.getOpen_type()) && !specialInfo.isVideoInside())) {
            // Special open types take their own route and return before the transition below. A
            // web3 article with a web3 open type and no video inside falls through to the article
            // pager instead.
            AdOpenHelper.openSpecialInfo(new AdLinkRouter(getActivity()), specialInfo, article, channel, infoUrlModel,
                    cacheResult == null ? null : cacheResult.getChannelShares(), null);
            return;
        } else {
            ArrayList<ArticleModel> articles = new ArrayList<>();
            ArrayList<Integer> indexes = new ArrayList<>();
            // Collects the openable articles and their display indexes as two parallel lists.
            ArticleItemUtils.filterArticles(adapter.getDisplayList(), articles, indexes);
            BaseArticleContentResult contentResult = new BaseArticleContentResult();
            contentResult.setAllContent(articles);
            contentResult.setmChannelUrlModel(infoUrlModel);
            contentResult.setmPk(channelPk);
            // The content page reads its articles from this cache under channelPk, so they are
            // stored before the activity starts.
            FeatureContentResultCache.putResult(contentResult, channelPk);
            Intent intent = new Intent(context, FeatureContentActivity.class);
            // The pager counts pages from 1.
            intent.putExtra("page", indexes.indexOf(position) + 1);
            intent.putExtra("pk", channelPk);
            startActivity(intent);
        }
        ActivityTransitions.applyPushLeftIn(getActivity());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // A new drag clears the top tip.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            topTip.clearText();
        }
        // Exposure reports, show reports and autoplay run only when scrolling stops, not on every
        // scroll frame.
        if (scrollState == SCROLL_STATE_IDLE && adapter != null) {
            adapter.reportFocusShow();
            adapter.dispatchVisibility(view.getFirstVisiblePosition(), view.getChildCount());
            exposureHelper.reportExposure(listView);
            if (enableDislike) {
                NoInterestGuidePopup.checkVisibleArticles(context, listView, adapter);
            }
            // Autoplay needs videoPlaying, and plays only when updateVideoInView returns true.
            if (videoPlaying && autoPlayManager != null && autoPlayManager.updateVideoInView()) {
                autoPlayManager.playFirstVisibleVideo();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter == null) {
            return;
        }
        adapter.setVisibleRange(firstVisibleItem, visibleItemCount);
        adapter.dispatchScroll(firstVisibleItem, visibleItemCount);
        // Subclasses can stop the list from growing by returning false from shouldLoadNextPage;
        // loadNextPage itself refuses while a load runs.
        if (shouldLoadNextPage() && scrollTracker.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    public void scrollToTop(int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    @Override
    public void scrollToTop() {
        scrollToTop(0);
    }

    /* 外部调用
     ******************************************************/

    /** A tap on the current tab: back to the top and refresh. */
    public void handleBubble(MessageBubbleModel bubbleModel) {
        if (!shouldShowBubbleWithState(bubbleModel, false, false)) {
            return;
        }
        scrollToTop(0);
        // No pull started this load, so the spinner is turned on by hand, and only when a load
        // began and refresh is enabled.
        if (shouldAutoRefresh() && refresh() && enableRefresh) {
            swipeContainer.setRefreshing(true);
        }
    }

    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel model, boolean isLogon, boolean hasLocalInfo) {
        return true;
    }

    /** Refresh asked for by the home tab. */
    public void setRefreshReasonTwo() {
        scrollToTop(0);
        refresh();
    }

    public void setVideoPlaying(boolean playing) {
        videoPlaying = playing;
        // The pause flag is set through a static call on the manager class, not on this fragment's
        // manager alone.
        VideoAutoPlayManager.setAutoPlayPaused(!playing);
        if (!playing && autoPlayManager != null) {
            autoPlayManager.resetScrollState();
        }
    }

    /** After the host changed its layout: resumes list playback when allowed. */
    public void restoreScrollAfterLayout(boolean restore) {
        if (listView == null || !restore) {
            return;
        }
        videoPlaying = true;
        // Posted so the check runs after the list has laid out its rows again.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (autoPlayManager != null && autoPlayManager.updateVideoInView()) {
                    autoPlayManager.playFirstVisibleVideo();
                }
            }
        });
    }

    /** Tips may show once the list is idle and no load is running. */
    @Override
    public boolean allowsTipDisplay() {
        return scrollState == SCROLL_STATE_IDLE && loadTask == null;
    }

    @Override
    public boolean hasSupportEggs() {
        return true;
    }

    public void handleHiddenChange(boolean hidden) {
        onHiddenChanged(hidden);
    }

    public void onEventMainThread(ShareInfoEvent event) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeGdtAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending exposure urls are dropped when the page pauses.
        exposureHelper.clearPendingUrls();
        if (adapter != null) {
            adapter.pauseGdtAds();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (contentView != null) {
            contentView.setBackgroundResource(PersonalizeSettings.isNightMode(getContext())
                    ? R.color.hot_daily_night_background : R.color.background_color);
        }
        if (swipeContainer != null) {
            swipeContainer.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (bottomTip != null) {
            bottomTip.updateBackgroundColor();
        }
        if (adapter != null && listView != null && listView.getAdapter() != null) {
            // The rows are made anew where they stand: a row that binds only once (热门话题's list) takes the theme too.
            int first = listView.getFirstVisiblePosition();
            int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
            // Setting the same adapter again makes the list rebuild every row; the saved first
            // position and its top offset put the list back where it was.
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(first, top);
        }
    }

    @Override
    protected String getPageMonitorName() {
        return pvSource;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Besides cancelling the task, the listener is cleared and the busy flag freed, so a late
        // result does not reach a detached fragment through this listener.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.setListener(null);
            loadTask = null;
        }
        if (focusLoader != null) {
            focusLoader.dispose();
        }
        if (feedbackManager != null) {
            feedbackManager.unregister();
        }
        if (adapter != null) {
            adapter.releaseGdtAds();
            adapter.release();
        }
    }
}
