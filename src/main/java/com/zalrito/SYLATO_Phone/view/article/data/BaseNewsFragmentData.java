/*
 * Holds a channel's article list, with pages of AppGetCacheArticlesResult keyed by page index and
 * a news index that maps positions to batches, and reports load and refresh progress to one
 * OnDataChangeListener. loadData and loadRefresh run their reads and fetches on ThreadPoolManager
 * through ChannelCacheManager. They post the outcome to a Handler, so the result map and the
 * listener are updated on the thread that created the instance. A refresh generation counter lets
 * a load that began before a successful refresh be discarded instead of being stored against the
 * new list. Instances are also registered in a static table keyed by channel pk, and each load
 * first extends the stored DSP ad result.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleRestoredModel;
import com.zalrito.SYLATO_Phone.view.article.tools.task.ArticleListSaveInfoRunable;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class BaseNewsFragmentData implements IArticleDataBase {
    /**
     * Batch count from the news index. loadData treats any page above it as one that needs the
     * network.
     */
    private int totalBatchCount = 0;
    int totalPageNumber = 0;
    /**
     * True while a refresh runs. It blocks a second refresh until the handler receives the
     * outcome.
     */
    private boolean isReflush = false;
    /**
     * Incremented on each successful refresh. A load captures it when it starts, and its result is
     * dropped if the value has changed by the time it arrives.
     */
    private int refreshGeneration = 0;
    /**
     * Allows only one load at a time. Calls to loadData while it is set are ignored, not queued.
     */
    protected boolean isLoading = false;
    /**
     * Once set, the handler ignores every message, so no listener callback follows close.
     */
    protected boolean isClose = false;
    List<RecommendItemModel> mGallerys;
    protected Context context;
    protected ChannelModel channel;
    /**
     * Key is the page index, with 0 as the first page. A present key means that page is already
     * loaded.
     */
    Map<Integer, AppGetCacheArticlesResult> mArticleResultMap;
    NewsIndexModel mNewsIndexModel;
    List<ChannelShareModel> mChannelShareModels;
    private ArticleRestoredModel mArticleRestoredModel;
    private ArticleColumnInfoModel mArticleColumnInfoModel;
    private ChannelCacheManager appNewsService;
    private OnDataChangeListener mOnDataChangeListenerForList;
    protected ChannelUrlModel mChannelUrlModel;
    /**
     * Static, so shared by all instances. Hashtable synchronizes each call. An entry keeps its
     * instance and that instance's context until remove(pk).
     */
    private static Map<String, BaseNewsFragmentData> articleProvider = new Hashtable<>();

    /**
     * Uses channel.getPk() as the registry key, which makes a null channel fail here.
     */
    public BaseNewsFragmentData(Context context, ChannelModel channel, List<AppGetCacheArticlesResult> results, NewsIndexModel newsIndex) {
        initData(context, channel, results, newsIndex);
    }

    public BaseNewsFragmentData(Context context, ChannelModel channel, List<AppGetCacheArticlesResult> results, NewsIndexModel newsIndex, String pk) {
        initData(context, channel, results, newsIndex, pk);
    }

    /**
     * Message codes for the handler. Only the load and refresh paths send them.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAIL = 2;
    private static final int REFRESH_SUCCESS = 3;
    private static final int REFRESH_FAIL = 4;

    protected void loadStart() {
        if (mOnDataChangeListenerForList != null) {
            mOnDataChangeListenerForList.onDataLoadingStart();
        }
    }

    protected void loadEnd() {
        if (mOnDataChangeListenerForList != null) {
            mOnDataChangeListenerForList.onDataLoadingEnd();
        }
    }

    protected void loadComplete(boolean success, AppGetCacheArticlesResult result, int page, String msg) {
        if (mOnDataChangeListenerForList != null) {
            mOnDataChangeListenerForList.onDataLoadingComplete(success, msg);
        }
    }

    private void refreshStart() {
        if (mOnDataChangeListenerForList != null) {
            mOnDataChangeListenerForList.onDataRefreshStart();
        }
    }

    private void refreshEnd() {
        if (mOnDataChangeListenerForList != null) {
            mOnDataChangeListenerForList.onDataRefreshEnd();
        }
    }

    protected void refreshComplete(boolean success, AppGetCacheArticlesResult result, String msg) {
        if (mOnDataChangeListenerForList != null) {
            mOnDataChangeListenerForList.onDataRefreshComplete(success, msg);
        }
    }

    /**
     * Passed to onNetWorkError to tell a failed refresh from a failed load.
     */
    public static final int REFRESH_NET_ERROR = 1;//刷新新闻
    public static final int LOADING_NET_ERROR = 2;//加载新闻

    protected void netWorkError(int type) {
        if (mOnDataChangeListenerForList != null) {
            mOnDataChangeListenerForList.onNetWorkError(type);
        }
    }

    public void initData(Context context, ChannelModel channel, List<AppGetCacheArticlesResult> results, NewsIndexModel newsIndex) {
        initData(context, channel, results, newsIndex, channel.getPk());
    }

    /**
     * Resets the totals, replaces the result map, cache manager and restored model, and registers
     * this instance under pk. The map is created before initResult fills it.
     */
    @SuppressLint("UseSparseArrays")
    public void initData(Context context, ChannelModel channel, List<AppGetCacheArticlesResult> results, NewsIndexModel newsIndex, String pk) {
        totalPageNumber = 0;
        totalBatchCount = 0;
        this.context = context;
        this.channel = channel;
        mNewsIndexModel = newsIndex;
        mArticleResultMap = new HashMap<>();
        appNewsService = new ChannelCacheManager(context);
        mArticleRestoredModel = new ArticleRestoredModel();
        // Replaces any earlier instance under the same pk without closing it, unlike remove.
        articleProvider.put(pk, this);
        initShare(results);
        initPage(newsIndex);
        initResult(results);
        initGalleryInfo(results);
    }

    private void initResult(List<AppGetCacheArticlesResult> results) {
        // The list index becomes the page key. A null list leaves the map empty.
        for (int i = 0; results != null && i < results.size(); i++) {
            AppGetCacheArticlesResult item = results.get(i);
            mArticleResultMap.put(i, item);
        }
    }

    private void initGalleryInfo(List<AppGetCacheArticlesResult> results) {
        if (results != null && results.size() > 0) {
            // Gallery, share and URL data are read only from the first result.
            mGallerys = results.get(0).getGallery();
        }
    }

    private void initShare(List<AppGetCacheArticlesResult> results) {
        if (results != null && results.size() > 0) {
            mChannelUrlModel = results.get(0).getInfoUrlModel();
            mChannelShareModels = results.get(0).getChannelShares();
        }
    }

    /**
     * A null index leaves both totals at the 0 set by initData.
     */
    void initPage(NewsIndexModel newsIndex) {
        if (newsIndex != null) {
            totalPageNumber = newsIndex.getCurTotalPageNum();
            totalBatchCount = newsIndex.getCurTotalBatchNum();
        }
    }

    void initColumnInfo(List<AppGetCacheArticlesResult> results) {
        if (results != null && results.size() > 0) {
            mArticleColumnInfoModel = results.get(0).getArticleColumnInfoModel();
        }
    }

    /**
     * A page's URL comes from the previous page's result. For example, page 3 uses the next_url
     * stored with page 2, and gets null if page 2 is not loaded.
     */
    private String findNextUrl(int position) {
        String url = null;
        AppGetCacheArticlesResult appGetCacheArticlesResult = mArticleResultMap
                .get(position - 1);
        if (appGetCacheArticlesResult != null) {
            ChannelUrlModel channelUrlModel = appGetCacheArticlesResult
                    .getInfoUrlModel();
            url = channelUrlModel.getNext_url();
        }
        return url;
    }

    /**
     * Returns batchSelfIndex of the index item at position, or -1 when there is no index or the
     * item is null. getBatchIndex returns batchInnerIndex the same way.
     */
    int getBatchNumber(int position) {
        if (mNewsIndexModel != null) {
            NewsIndexItemModel newsIndexItemModel = mNewsIndexModel
                    .getNewsIndexItems().get(position);
            if (newsIndexItemModel != null) {
                return newsIndexItemModel.batchSelfIndex;
            }
        }
        return -1;
    }

    int getBatchIndex(int position) {
        if (mNewsIndexModel != null) {
            NewsIndexItemModel newsIndexItemModel = mNewsIndexModel.getNewsIndexItems().get(position);
            if (newsIndexItemModel != null) {
                return newsIndexItemModel.batchInnerIndex;
            }
        }
        return -1;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs for every message. The isClose check comes first so results that arrive after close
        // are dropped.
        public void dispatchMessage(Message msg) {
            int what = msg.what;
            if (isClose) {
                return;
            }
            switch (what) {
                case LOAD_SUCCESS:
                    /*加载更多成功*/
                    int computePage = msg.arg1;
                    AppGetCacheArticlesResult result = (AppGetCacheArticlesResult) msg.obj;
                    // The load began before a refresh succeeded, so its page belongs to the old
                    // list. The result is dropped, but the loading state still ends so the next
                    // loadData can run. The listener gets loadEnd without loadComplete.
                    if (msg.arg2 != refreshGeneration) {
                        loadEnd();
                        isLoading = false;
                        break;
                    }
                    mArticleResultMap.put(computePage, result);
                    loadComplete(true, result, computePage, result.getMsg());
                    loadEnd();
                    isLoading = false;
                    break;
                case LOAD_FAIL:
                    /* 加载更多失败*/
                    String errorMsg = (String) msg.obj;
                    // An empty failure message is replaced by the net_error string while a context
                    // is still held.
                    if (TextUtils.isEmpty(errorMsg) && context != null) {
                        errorMsg = context.getResources().getString(R.string.net_error);
                    }
                    loadComplete(false, null, -1, errorMsg);
                    loadEnd();
                    isLoading = false;
                    break;
                case REFRESH_SUCCESS:
                    /*刷新成功*/
                    AppGetCacheArticlesResult resultForRefresh = (AppGetCacheArticlesResult) msg.obj;
                    // A successful refresh discards every page and bumps the generation before
                    // storing the new result as page 0, so in-flight loads become stale.
                    mArticleResultMap.clear();
                    refreshGeneration++;
                    mArticleResultMap.put(0, resultForRefresh);
                    refreshComplete(true, resultForRefresh, resultForRefresh.getMsg());
                    refreshEnd();
                    isReflush = false;
                    break;
                case REFRESH_FAIL:
                    /*刷新失败*/
                    String msgFailForRefresh = (String) msg.obj;
                    refreshComplete(false, null, msgFailForRefresh);
                    refreshEnd();
                    isReflush = false;
                    break;
                // Unknown codes only end the refresh state.
                default:
                    refreshEnd();
                    break;
            }
        }
    };

    @Override
    public void loadData(int page) {
        // A page above totalBatchCount needs the network, so offline it reports LOADING_NET_ERROR
        // and stops. Lower pages may still be served from cache.
        if (page > totalBatchCount && !NetworkUtils.isNetworkConnected(context)) {
            netWorkError(LOADING_NET_ERROR);
            return;
        }
        // A page that is already loaded is not loaded again.
        if (mArticleResultMap.containsKey(page)) {
            return;
        }

        if (!isLoading) {
            isLoading = true;
            loadStart();
            // The next URL is read on the calling thread before the worker starts. Page 0 needs
            // none because it refetches the channel.
            final String nextUrl = page == 0 ? null : findNextUrl(page);
            final int generation = refreshGeneration;
            ThreadPoolManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Extends the DSP ad result on the worker thread before the articles are read.
                    // This is synchronized with getDSPResult(ChannelUrlModel).
                    loadDspResult();
                    AppGetCacheArticlesResult result = appNewsService.readCachedArticles(channel,
                            String.valueOf(page));
                    Message msg;
                    // A cached result counts only if it is normal. Otherwise page 0 refetches the
                    // channel and later pages follow the next URL. A missing URL means there is no
                    // further page, and the load fails with num_end_page.
                    if (result == null || !result.isNormal()) {
                        if (page == 0) {
                            result = appNewsService.fetchChannelArticles(channel);
                        } else {
                            String url = nextUrl;
                            if (!TextUtils.isEmpty(url)) {
                                result = appNewsService.fetchArticlesByUrl(url, channel, page + "");
                            } else {
                                msg = handler.obtainMessage();
                                msg.obj = context.getResources().getString(
                                        R.string.num_end_page);
                                msg.what = LOAD_FAIL;
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                    }

                    if (result != null) {
                        if (result.isNormal()) {
                            // Re-reads the news index from the cache manager after a successful
                            // fetch, still on the worker thread.
                            mNewsIndexModel = appNewsService.readNewsIndex(channel);
                            msg = handler.obtainMessage();
                            msg.obj = result;
                            msg.arg1 = page;
                            msg.arg2 = generation;
                            msg.what = LOAD_SUCCESS;
                            handler.sendMessage(msg);
                        } else {
                            msg = handler.obtainMessage();
                            msg.obj = result.getMsg();
                            msg.what = LOAD_FAIL;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A null result is reported as net_error.
                        msg = handler.obtainMessage();
                        msg.obj = context.getResources().getString(R.string.net_error);
                        msg.what = LOAD_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            });
        }

    }

    @Override
    public void loadRefresh() {
        // A refresh always fetches from the network, so it is refused offline.
        if (!NetworkUtils.isNetworkConnected(context)) {
            netWorkError(REFRESH_NET_ERROR);
            return;
        }
        // isReflush is cleared only by the handler, so one refresh runs at a time.
        if (!isReflush) {
            isReflush = true;
            refreshStart();
            ThreadPoolManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    AppGetCacheArticlesResult result = appNewsService
                            .fetchChannelArticles(channel);
                    Message msg;
                    if (result != null && result.isNormal()) {
                        mNewsIndexModel = appNewsService.readNewsIndex(channel);
                        // Records when the list was last refreshed successfully.
                        mArticleRestoredModel.lastUpdateTime = System
                                .currentTimeMillis();
                        msg = handler.obtainMessage();
                        msg.obj = result;
                        msg.what = REFRESH_SUCCESS;
                        handler.sendMessage(msg);
                    } else if (result != null) {
                        msg = handler.obtainMessage();
                        msg.obj = result.getMsg();
                        msg.what = REFRESH_FAIL;
                        handler.sendMessage(msg);
                    } else {
                        /* 没有结果时也要结束刷新状态 */
                        msg = handler.obtainMessage();
                        msg.obj = context != null ? context.getResources().getString(R.string.net_error) : null;
                        msg.what = REFRESH_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public void close() {
        // The flag is set first, so in-flight results are ignored even when there is no context.
        // With a context, list info is saved on the pool and the merged DSP result is dropped. The
        // fixed DSP result and the page map are kept.
        isClose = true;
        if (context == null) {
            return;
        }
        ArticleListSaveInfoRunable articleListSaveInfoRunable = new ArticleListSaveInfoRunable(context);
        ThreadPoolManager.getInstance().postTask(articleListSaveInfoRunable);
        mDSPResult = null;
    }

    @Override
    public int getNextBatch(int currentBatch) {
        if (mNewsIndexModel != null) {
            NewsIndexItemModel newsIndexItemModel = mNewsIndexModel
                    .getNewsIndexItems().get(currentBatch + 1);
            if (newsIndexItemModel != null) {
                return newsIndexItemModel.batchSelfIndex + 1;
            }
        }
        return -1;
    }

    @Override
    public int getProBatch(int currentBatch) {
        if (mNewsIndexModel != null) {
            NewsIndexItemModel newsIndexItemModel = mNewsIndexModel
                    .getNewsIndexItems().get(currentBatch + 1);
            if (newsIndexItemModel != null) {
                return newsIndexItemModel.batchSelfIndex - 1;
            }
        }
        return -1;
    }

    public Map<Integer, AppGetCacheArticlesResult> getmArticleResultMap() {
        // Returns the field itself, so callers see later loads and the clear done on refresh.
        return mArticleResultMap;
    }

    public ArticleColumnInfoModel getmArticleColumnInfoModel() {
        return mArticleColumnInfoModel;
    }

    public List<ChannelShareModel> getListChannelShareModel() {
        return mChannelShareModels;
    }

    public ChannelUrlModel getChannelUrlModel() {
        return mChannelUrlModel;
    }

    public void setmOnDataChangeListenerForList(
            OnDataChangeListener mOnDataChangeListenerForList) {
        this.mOnDataChangeListenerForList = mOnDataChangeListenerForList;
    }

    public static void put(String pk, BaseNewsFragmentData data) {
        articleProvider.put(pk, data);
    }

    /**
     * A null pk is ignored. A removed instance is closed, which stops its pending callbacks.
     */
    public static void remove(String pk) {
        if (pk == null) {
            return;
        }
        BaseNewsFragmentData data = articleProvider.remove(pk);
        if (data != null) {
            data.close();
        }
    }

    public static Object get(String pk) {
        // Returns Object, so callers must cast to use the instance.
        return articleProvider.get(pk);
    }

    private AppDSPArticleResult mDSPResult = null;
    private AppDSPArticleResult mFixedDSPResult = null;

    public AppDSPArticleResult getDSPResult() {
        return getDSPResult(-1);
    }

    /**
     * The fixed result wins only when it has a picture DSP at pos. getDSPResult() passes -1.
     */
    AppDSPArticleResult getDSPResult(int pos) {
        if (hasFixedDSP(pos)) { /* 要显示在指定位置*/
            return mFixedDSPResult;
        }

        return mDSPResult;
    }

    boolean hasFixedDSP(int pos) {
        return mFixedDSPResult != null && mFixedDSPResult.isExistPicDsp(pos);
    }

    /**
     * Replaces the stored DSP result with a fresh fetch from the channel ad URL, unlike
     * loadDspResult, which merges.
     */
    public void initDSPResult() {
        ThreadPoolManager.getInstance().postTask(
                new Runnable() {
                    @Override
                    public void run() {
                        getDSPResult(mChannelUrlModel);
                    }
                }
        );
    }

    public AppDSPArticleResult getFixedDSPResult() {
        return mFixedDSPResult;
    }

    public void setFixedDSPResult(AppDSPArticleResult appDSPArticleResult) {
        mFixedDSPResult = appDSPArticleResult;
    }

    private synchronized void loadDspResult() {
        // Continues from the previous DSP result's next_url and falls back to the channel ad_url.
        // Merging means ads accumulate across loads. It runs only when online and a cache manager
        // exists.
        String url = this.mDSPResult == null ? null : this.mDSPResult.getNext_url();
        if (TextUtils.isEmpty(url)) {
            url = this.mChannelUrlModel != null ? this.mChannelUrlModel.getAd_url() : null;
        }

        if (!TextUtils.isEmpty(url) && NetworkUtils.isNetworkConnected(context) && appNewsService != null) {
            AppDSPArticleResult dspArticleResult = appNewsService.fetchDspArticles(url);
            this.mDSPResult = ArticleDspUtils.mergeDspResults(this.mDSPResult, dspArticleResult);
            loadGdt(this.mDSPResult, context);
        }
    }

    private synchronized void getDSPResult(ChannelUrlModel infoUrlModel) {
        if (infoUrlModel == null) {
            return;
        }
        String url = infoUrlModel.getAd_url();

        if (!TextUtils.isEmpty(url) && NetworkUtils.isNetworkConnected(context)) {

            this.mDSPResult = appNewsService.fetchDspArticles(url);
            loadGdt(this.mDSPResult, context);
        }
    }

    /**
     * Starts a GDT load only when the text partner ad carries a QQ GDT model. A null result or
     * context does nothing.
     */
    private static void loadGdt(@Nullable AppDSPArticleResult dspResult, @Nullable Context context) {
        if (dspResult == null || context == null) {
            return;
        }
        ThirdPartyAdModel textPartnerAdModel = dspResult.getTextPartnerAdModel();
        if (textPartnerAdModel == null) {
            return;
        }
        QQGdtAdModel qqGdtAdModel = textPartnerAdModel.getQqGdtAdModel();
        if (qqGdtAdModel == null) {
            return;
        }
        GdtAdManager gdtAdManager = new GdtAdManager();
        gdtAdManager.loadAd(context, qqGdtAdModel, "table_list_content");

    }

}
