/*
 * Loads one channel's article list on a background task and reports it through Callback. The list
 * type picks the source: the first page from the cache or the network, a boot=1 request, a
 * numbered batch, or a default network page. Short lists are then topped up from later cached
 * batches. Unless a linkage ad limit is active, the task also fetches a pinned ("fix") ad, a DSP
 * ad list and a flock recommendation on RxJava io threads, each with a timeout. A progress value
 * of 0 fires onTypeChanged before loading; 100 fires onResultLoaded once four completion signals
 * have been counted. Setters must run before execution, since the background thread and the Rx
 * threads read and overwrite the same fields. Batch numbers grow downward for refreshes (smallest
 * index minus one) and upward for further pages (largest index plus one).
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppHotDailyFlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAdHandler;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes no input and returns no result: the results live in fields and reach the caller only
 * through the Integer progress codes handled in onProgressUpdate.
 */
public class HotDailyLoadingTask extends BaseAsyncTask<Void, Integer, Void> {
    private final String logTag = this.getClass().getSimpleName();

    private final String loadTag = "HotLoad";

    /**
     * Used as progress signal codes, not percentages. They can be case labels because they are
     * final fields set to constants.
     */
    private final int minProgress = 0;
    private final int maxProgress =100;

    /**
     * 获取文章使用的上下文
     */
    private Context context;

    /**
     * 频道model
     */
    private ChannelModel channel;
    /** 列表类型【首次加载(0) 切换boot标志(1) 获取第n批次(2)】 */
    private int type = 0;
    /** 未指定批次时，【刷新(false) 是否延用缓存，默认(true)】*/
    private boolean useCache = true;

    /**
     * 缓存数据批次号
     */
    private int batchIndex;

    /**
     * 下一批次列表URL
     */
    private String listUrl;

    /**
     * 非缓存结果-boot标志URL
     */
    private String bootUrl;

    /**
     * 非缓存结果-boot标志启动参数
     */
    private String bootParam;

    /**
     * 普通广告列表URL
     */
    private String adUrl;

    /**
     * 是否使用首次加载参数
     */
    private boolean useFirstLoadParams = true;

    /**
     * 数据来自缓存时是否仍加载广告
     */
    private boolean allowFallback = true;

    /**
     * 是否刷新了缓存，刷新缓存走默认刷新方式，不走之前缓存实现
     */
    private boolean refreshed = false;


    /**
     * 缓存结果
     */
    private AppGetCacheArticlesResult cacheResult;

    /**
     * 固顶广告URL
     */
    private String topAdUrl;

    /**
     * 固顶广告缓存结果
     */
    private AppGetFixAdResult fixAdResult;

    /**
     * 普通广告缓存结果
     */
    private AppDSPArticleResult dspResult;

    /**
     * 是否来自于缓存
     */
    private boolean fromCache = false;

    /**
     * 列表文章数量
     */
    private int articleCount = 0;

    /**
     * 广告请求的end_position参数
     */
    private int endPosition = -1;

    /**
     * 订阅持有器
     */
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables  = new io.reactivex.disposables.CompositeDisposable();

    /**
     * 群组推荐URL
     */
    private String flockUrl;

    /**
     * 最小请求文章数量阈值
     */
    private final int minArticles = 10;

    /**
     * Created at the start of loadAll; every load and fetch method dereferences it, so they only
     * work after loadAll has begun.
     */
    private ChannelCacheManager cacheManager;

    /**
     * 文章列表任务超时时间
     */
    private int timeoutMillis = 1000;

    /**
     * Set in onCancelled; onProgressUpdate and loadNextPageFromNetwork check it so that work after
     * cancellation is not delivered or saved.
     */
    private  boolean cancelled = false;

    /**
     * May be null, in which case both progress codes are consumed silently.
     */
    private Callback listener;

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // publishProgress always passes exactly one value; an empty or null array is ignored
        // rather than indexed.
        if(values==null||values.length==0){
            return;
        }
        // Progress published before cancellation can still arrive here on the UI thread; this
        // drops it so the listener sees nothing after cancel.
        if(this.cancelled){
            return;
        }
        int progress = values[0];
        switch (progress){
            case minProgress:
                //type change 回调
                if(listener!=null){
                    listener.onTypeChanged(type);
                }
                break;
            case maxProgress:
                if(listener!=null) {
                    // Passes whatever the fields hold at this moment; ad results stay null when
                    // their request was skipped, timed out or failed.
                    listener.onResultLoaded(cacheResult, fixAdResult, dspResult, fromCache, type, articleCount,refreshed);
                }
                break;
        }
    }

    /**
     * Keeps the application context so the task does not hold a shorter-lived component's context.
     * A null context leaves the field null, and doInBackground then does nothing.
     */
    HotDailyLoadingTask(Context context, ChannelModel channel) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.channel = channel;
    }

    /**
     * 设置列表类型
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置列表URL
     *
     * @param listUrl
     */
    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    /**
     * 设置数据列表批次号
     *
     * @param batchIndex
     */
    public void setBatchIndex(int batchIndex) {
        this.batchIndex = batchIndex;
    }

    /**
     * 设置切换boot标志URL
     *
     * @param bootUrl
     */
    public void setBootUrl(String bootUrl) {
        this.bootUrl = bootUrl;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setUseFirstLoadParams(boolean useFirstLoadParams) {
        this.useFirstLoadParams = useFirstLoadParams;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAllowFallback(boolean allowFallback) {
        this.allowFallback = allowFallback;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * 添加接口回调
     * @param listener
     */
    public void setListener(Callback listener){
        WeakReference<Callback> callbackWeakReference = new WeakReference<>(listener);
        this.listener = callbackWeakReference.get();
    }

    /**
     * 设置boot参数
     * @param bootParam
     */
    public void setBootParam(String bootParam){
        this.bootParam = bootParam;
    }



    @Override
    protected Void doInBackground(Void... params) {
        // Without a context no load starts and no progress is published, so the listener is never
        // called.
        if (this.context == null) {
            return null;
        }
        this.loadAll();
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.cancelled=true;
        // Disposing the pending Rx requests stops their onComplete and onError calls, so the
        // completion count never reaches four and no result is published.
        this.disposables.clear();
    }

    private void loadAll() {
        // Must come first: tryLoadLinkage and every later step read through cacheManager.
        this.cacheManager = new ChannelCacheManager(this.context);
        // Under a linkage ad limit only the article list is produced; no ad or flock request runs
        // and finishedCount is not used.
        if(this.tryLoadLinkage()){
            return ;
        }
        // The DSP request can start here when adUrl was set beforehand; otherwise it is retried
        // after loadByType, once extractUrls may have filled adUrl from the result.
        boolean needLoadAd = this.loadAdIfPresent();
        boolean needLoadTop = this.loadTopAdIfPresent();
        // Runs synchronously and counts as one of the four completions; flock and any later ad
        // requests depend on the URLs and fromCache it sets.
        this.loadByType();
        this.loadFlockRecommend();
        // Each ad kind is requested exactly once across the early and late calls, so each adds
        // exactly one completion whether it is loaded, skipped or fails.
        if(!needLoadAd){
            this.loadDspOrFinish();
        }
        if(!needLoadTop){
            this.loadFixAdOrFinish();
        }
    }

    private boolean tryLoadLinkage() {
        // No limit means the normal path in loadAll runs.
        if (LinkageAdHandler.hasNotLinkageAdLimit("task-loadDataWhenLinkage")) {
            return false;
        }
        // For any type other than first load, the result is published at once with the default
        // field values, so cacheResult is null.
        if (type != 0) {
            CoverResourceLoader.log("------->HotDailyLoadingTask *************** mType: " + type);
            publishProgress(maxProgress);
            return true;
        }
        //首次加载、已保存的ShownPkCacheModel去缓存中读取，避免重复
        if (this.context != null) {
            ShownPkCache.saveRecords(this.context);
            ShownPkCache.loadRecords(this.context);
        }
        //首次加载前调用
        publishProgress(minProgress);
        // Inside loadFirstPage the repeated linkage check fails too, so an expired cold cache is
        // not refetched; the network is used only when connected and the smallest batch has no
        // cached JSON.
        AppGetCacheArticlesResult appGetCacheArticlesResult = this.loadFirstPage();
        cacheResult = fillArticles(appGetCacheArticlesResult);
        publishProgress(maxProgress);
        return true;
    }

    private void loadFlockRecommend() {
        // Flock is only inserted into fresh network results. Skipping still reports a completion
        // so the count can reach four.
        if (TextUtils.isEmpty(this.flockUrl)||this.fromCache) {
            this.onTaskDone();
            return;
        }
        io.reactivex.observers.DisposableObserver flockObserver = (io.reactivex.observers.DisposableObserver) io.reactivex.Observable.just(this.flockUrl).map(new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object s) throws Exception {
                // Runs on an io thread; the timeout turns a slow fetch into onError.
                return cacheManager.fetchHotDailyFlock(flockUrl);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).timeout(this.timeoutMillis, TimeUnit.MILLISECONDS).subscribeWith(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object flockResult) {
                // The insertion finishes before onComplete counts this task, so the published
                // cacheResult already contains the flock item.
                insertFlockRecommend((AppHotDailyFlockResult) flockResult);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Errors, including the timeout, still count as done so the final result is not
                // held back.
                onTaskDone();
            }

            @Override
            public void onComplete() {
                onTaskDone();
            }
        });
        this.disposables.add(flockObserver);
    }

    private void insertFlockRecommend(AppHotDailyFlockResult flockResult) {
        // Needs a normal flock result and a loaded list; an abnormal result is dropped without
        // changing the list.
        if(!AppBasicProResult.isNormal(flockResult)||this.cacheResult==null){
            return ;
        }
        List<ArticleModel> cacheList = this.cacheResult.getArticles();
        if(cacheList==null||cacheList.isEmpty()){
            return;
        }
        int position = flockResult.getPosition();
        // The position must index an existing item. With 12 articles, position 5 inserts before
        // the sixth item (size becomes 13), while position 12 or -1 is ignored.
        if(position<0||position>=cacheList.size()){
            return;
        }
        ArticleModel articleModel = new ArticleModel();
        articleModel.setFlockRecommend(true);
        articleModel.setHotDailyFlockResult(flockResult);
        articleModel.setPk(flockResult.getPk());

        // The synthetic article carries the flock result and its pk, so it can be told apart from
        // ordinary articles.
        cacheList.add(position,articleModel);
        this.cacheResult.setArticles(cacheList);
        //插入到缓存文件中
        if(this.channel==null){
            return ;
        }
        // Mirrors the insertion into the stored batch with the same batch number, so a later read
        // of that batch shows the item at the same place.
        AppGetCacheArticlesResult fileAppGetCacheArticlesResult = this.cacheManager.readCachedArticles(this.channel, this.cacheResult.getBatchNum());
        if(fileAppGetCacheArticlesResult==null){
            return ;
        }
        List<ArticleModel> fileCacheList = fileAppGetCacheArticlesResult.getArticles();
        if(fileCacheList==null||fileCacheList.isEmpty()){
            return;
        }
        // The stored list can be shorter than the merged display list built by fillArticles, so
        // the stored copy is only updated when the position fits.
        if(position<fileCacheList.size()){
            fileCacheList.add(position,articleModel);
            fileAppGetCacheArticlesResult.setArticles(fileCacheList);
            //save
            this.cacheManager.saveArticlesCache(this.channel,fileAppGetCacheArticlesResult);
        }
    }

    /**
     * 按照加载类型加载内容
     */
    private void loadByType() {
        //首次加载、已保存的ShownPkCacheModel去缓存中读取，避免重复
        if (this.context != null) {
            // Must run before any page is read, because removeBlockedArticles filters against
            // ShownPkCache.contains.
            ShownPkCache.saveRecords(this.context);
            ShownPkCache.loadRecords(this.context);
        }
        //首次加载前调用
        publishProgress(minProgress);
        AppGetCacheArticlesResult appGetCacheArticlesResult=null;
        // Type 3 loads the default page. Any value other than 0 to 3 leaves the result null, and
        // the listener later gets a null cacheResult.
        switch (this.type) {
            case 0:
                appGetCacheArticlesResult = this.loadFirstPage();
                break;
            case 1:
                appGetCacheArticlesResult = this.loadBootResult();
                break;
            case 2:
                appGetCacheArticlesResult = this.loadIndexPage();
                break;
            case 3:
                appGetCacheArticlesResult = this.loadDefaultPage();
                break;
        }
        this.cacheResult = fillArticles(appGetCacheArticlesResult);
        // Runs after the result is final so the ad and flock URLs come from the loaded list.
        this.extractUrls();
        // Counts the list load as one of the four completions checked in checkAllDone.
        this.onTaskDone();
    }

    private void extractUrls() {
        // An abnormal or missing result keeps the URLs as they are, so the setter's adUrl still
        // applies.
        if (this.cacheResult == null || !this.cacheResult.isNormal()) {
            return;
        }
        ChannelUrlModel infoUrlModel = this.cacheResult.getInfoUrlModel();
        if (infoUrlModel == null) {
            return;
        }
        this.topAdUrl = infoUrlModel.getTopAdUrl();
        // Overwrites any adUrl passed through setAdUrl with the one delivered in the result.
        this.adUrl= infoUrlModel.getAd_url();
        this.flockUrl = infoUrlModel.getFlockRecommendUrl();
    }

    /**
     * Returns true when the DSP request was started here, so loadAll does not start it again.
     */
    private boolean loadAdIfPresent() {
        if (!TextUtils.isEmpty(this.adUrl)) {
            this.loadDspAd();
            return true;
        }
        return false;
    }

    /**
     * topAdUrl has no setter and is only filled by extractUrls, so this depends on what has run
     * before it in loadAll.
     */
    private boolean loadTopAdIfPresent() {
        if (!TextUtils.isEmpty(this.topAdUrl)) {
            this.loadFixAd();
            return true;
        }
        return false;
    }

    private void loadDspOrFinish() {
        // Results served from the cache get no ad when fallback is disabled; the skipped request
        // still counts as done.
        if (this.fromCache && !this.allowFallback) {
            this.onTaskDone();
            return;
        }
        this.loadDspAd();
    }

    private void loadFixAdOrFinish() {
        if (this.fromCache && !this.allowFallback) {
            this.onTaskDone();
            return;
        }
        this.loadFixAd();
    }

    private void loadFixAd() {
        // An empty URL counts as done immediately, keeping the total at four.
        if (TextUtils.isEmpty(this.topAdUrl)) {
            this.onTaskDone();
            return;
        }

        io.reactivex.observers.DisposableObserver fixAdObserver = (io.reactivex.observers.DisposableObserver) io.reactivex.Observable.just(this.topAdUrl).map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object s) throws Exception {
                        // RxJava 2 rejects a null from map, so a null fetch result surfaces in
                        // onError and still counts as done.
                        return cacheManager.fetchFixAds(topAdUrl);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object fixAdResult) {
                        HotDailyLoadingTask.this.fixAdResult = (AppGetFixAdResult) fixAdResult;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // A timeout leaves fixAdResult null, and the list is published without it.
                        HotDailyLoadingTask.this.onTaskDone();
                    }

                    @Override
                    public void onComplete() {
                        HotDailyLoadingTask.this.onTaskDone();
                    }
                });
        this.disposables.add(fixAdObserver);
    }

    private void loadDspAd() {
        if (TextUtils.isEmpty(this.adUrl)) {
            this.onTaskDone();
            return;
        }

        io.reactivex.observers.DisposableObserver dspArticleObserver = (io.reactivex.observers.DisposableObserver) io.reactivex.Observable.just(this.adUrl)
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object s) throws Exception {
                        HashMap<String, String> tmpParams = null;
                        // end_position is sent only when a pinned ad URL is also known and a
                        // position was set; for example, endPosition 8 adds end_position=8.
                        if (HotDailyLoadingTask.this.endPosition >= 0 && !TextUtils.isEmpty(HotDailyLoadingTask.this.topAdUrl)) {
                            tmpParams = new HashMap<>();
                            tmpParams.put("end_position", String.valueOf(HotDailyLoadingTask.this.endPosition));
                        }
                        AppDSPArticleResult appDSPArticleResult = HotDailyLoadingTask.this.cacheManager.fetchDspArticles((String) s, tmpParams);
                        if (appDSPArticleResult == null) {
                            // Replacing null with an empty result keeps onNext firing, so
                            // dspResult is never null once this request succeeds.
                            return new AppDSPArticleResult();
                        }
                        return appDSPArticleResult;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object appDSPArticleResult) {
                        HotDailyLoadingTask.this.dspResult = (AppDSPArticleResult) appDSPArticleResult;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        HotDailyLoadingTask.this.onTaskDone();
                    }

                    @Override
                    public void onComplete() {
                        HotDailyLoadingTask.this.onTaskDone();
                    }
                });
        this.disposables.add(dspArticleObserver);
    }

    /**
     * Called from the background thread and from Rx io threads; synchronizing keeps the increment
     * and check together, so exactly one caller sees the count reach four.
     */
    private synchronized void onTaskDone() {
        this.finishedCount.incrementAndGet();
        this.checkAllDone();
    }

    /**
     * The four completions are the list load, flock, DSP ad and fix ad; each path in loadAll
     * reports exactly one of each.
     */
    private final int requiredTasks = 4;

    @NonNull
    private AtomicInteger finishedCount = new AtomicInteger();

    private void checkAllDone(){
        // An equality check, so the result is published once: the fourth completion publishes, and
        // no fifth arrives on the paths shown.
        if(this.finishedCount.get()==this.requiredTasks){
          publishProgress(this.maxProgress);
        }
    }

    /**
     * 加载boot=1列表
     *
     * @return
     */
    private AppGetCacheArticlesResult loadBootResult() {
        // A blank boot URL falls back to the channel's api_url; a null channel then yields null.
        String apiUrl = this.bootUrl;
        if (TextUtils.isEmpty(this.bootUrl)) {
            if (this.channel == null) {
                return null;
            }
            apiUrl = this.channel.getApi_url();
        }
        // The clean-cache flag is only sent on tablets with cache cleaning enabled.
        boolean needClean = SYLATOApplication.isTabletDevice && AppConstants.cleanCacheEnabled;
        HashMap<String, String> params = null;
        if (needClean) {
            params = HotDailyLoadingTask.createCleanCacheParams();
        }
        // Without the clean map, params stay null; fetchArticles then creates an empty map, and
        // boot is set only from bootParam.
        if (params != null) {
            params.put("boot", "1");
        }
        return this.fetchArticles(apiUrl, params);
    }

    /**
     * 为请求参数添加time参数
     * @param params
     * @param context
     */
    public static void addTimeParam(HashMap<String,String> params,Context context){
        // A null map is left alone. Otherwise time is the stored first launch time, or the current
        // epoch seconds when none is stored, e.g. 1700000000 for 1700000000000 ms.
        if(params==null){
            return;
        }
        long firstLaunchTime = AppSettings2.getInstance(context).getFirstLaunchTime();
        if(firstLaunchTime==0L){
            firstLaunchTime = System.currentTimeMillis()/1000;
            AppSettings2.getInstance(context).saveFirstLaunchTime();
        }
        params.put("time",String.valueOf(firstLaunchTime));
    }

    /**
     * 使用url和params获取远端文章
     *
     * @param url
     * @param params
     * @return
     */
    private AppGetCacheArticlesResult fetchArticles(String url, HashMap<String, String> params) {
        // The index is read before the fetch so the smallest batch number reflects the cache as it
        // was before this result was saved. The channel must be non-null, since its pk is read
        // below.
        NewsIndexModel newsIndexHolderModel = this.cacheManager.readNewsIndex(this.channel);
        /** 复制频道model，使用指定url作为api_url */
        ChannelModel cloneChannelModel = new ChannelModel();
        // A copy is used so the request goes to the given URL without changing the shared channel
        // model.
        cloneChannelModel.setApi_url(url);
        cloneChannelModel.setPk(this.channel.getPk());
        cloneChannelModel.setNeed_userinfo(this.channel.getNeed_userinfo());

        // 附加boot参数
        if (params == null) {
            params = new HashMap<>();
        }
        if (!TextUtils.isEmpty(this.bootParam)) {
            // bootParam is sent only when the channel's hourly window has expired, or always when
            // it equals "4".
            if (this.cacheManager.isHourExpired(this.channel.getPk()) || ("4".equals(this.bootParam))) {
                params.put("boot", this.bootParam);
            }
        }
        HotDailyLoadingTask.addTimeParam(params,this.context);

        AppGetCacheArticlesResult appGetCacheArticlesResult = this.cacheManager.fetchArticlesWithParams(cloneChannelModel, params);
        //获取最小批号
        int minNewsIndex = HotDailyLoadingTask.findMinNewsIndex(newsIndexHolderModel);
        if (appGetCacheArticlesResult != null && appGetCacheArticlesResult.isNormal()) {
            if (appGetCacheArticlesResult.getArticles() != null && !appGetCacheArticlesResult.getArticles().isEmpty()) {
                this.fromCache = false;
                //强制刷新、缓存过期、没有使用缓存，都走服务端最新
                int batchNum = 0;
                ChannelUrlModel channelUrlModel = appGetCacheArticlesResult.getInfoUrlModel();
                // A forced refresh, an expired normal download or useCache=false wipes the channel
                // cache and the shown-pk records, and the result becomes batch 0.
                if ((channelUrlModel != null && channelUrlModel.isForceRefresh()) || this.cacheManager.isUsualDownloadExpired(this.channel.getPk()) || !this.useCache) {
                    //清空所有
                    this.cacheManager.clearChannelCache(this.channel);
                    if (this.context != null) {
                        ShownPkCache.resetRecords(this.context);
                    }
                    this.refreshed = true;
                } else {
                    //延用缓存时，批号取最小批号-1
                    batchNum = minNewsIndex - 1;
                }
                // When the cache is kept, the new batch goes below the oldest; with stored batches
                // 0, -1 and -2 the new result is saved as -3.
                appGetCacheArticlesResult.setBatchNum(batchNum + "");
                this.cacheManager.saveArticlesCache(this.channel, appGetCacheArticlesResult);
                this.cacheManager.updateNewsIndex(this.channel, appGetCacheArticlesResult);
                // The refresh interval delivered with the result decides when the next download
                // counts as expired.
                this.cacheManager.markDownloadTime(this.channel.getPk(), appGetCacheArticlesResult.getRefreshInterval());
            } else {
                //无新文章，标记来自缓存
                this.fromCache = true;
                // A normal reply with no articles means nothing new, so the caller keeps showing
                // cached content.
                this.cacheManager.markUsualDownloaded(this.channel.getPk());
            }
        }
        // An abnormal or null result is returned unchanged, and fromCache keeps its previous
        // value.
        return appGetCacheArticlesResult;
    }

    /**
     * 加载频道首屏：读取最小批号的缓存，无缓存或已过期时请求网络
     *
     * @return
     */
    private AppGetCacheArticlesResult loadFirstPage() {
        // Requires a non-null channel.
        String baseUrl = this.channel.getApi_url();
        NewsIndexModel newsIndexHolderModel = this.cacheManager.readNewsIndex(this.channel);
        int minNewsIndex = HotDailyLoadingTask.findMinNewsIndex(newsIndexHolderModel);
        /** 有网络且该批次无缓存时，直接请求 */
        if (NetworkUtils.isNetworkConnected(this.context) && (this.cacheManager.readCachedJson(this.channel, "" + minNewsIndex) == null)) {
            // 清除本地缓存，重新请求
            HashMap<String, String> tmpParams = HotDailyLoadingTask.createCleanCacheParams();
            // Reached only when online and the smallest batch has no cached JSON; the request asks
            // the server to clean its local cache and sets boot=1.
            tmpParams.put("boot", "1");
            return this.fetchArticles(baseUrl, tmpParams);
        } else {
            /** 缓存结果 */
            AppGetCacheArticlesResult tmpArticlesResult = this.loadCachedPage(minNewsIndex);

            // The cold refresh interval comes from the cached batch itself; with no cached batch
            // it stays null and is never treated as expired.
            String refreshInterCold = null;
            if (tmpArticlesResult != null) {
                refreshInterCold = tmpArticlesResult.getRefreshIntervalCold();
            }

            /** 冷启动刷新间隔已过期时，重新请求 */
            boolean needRequest = this.isCacheExpired(this.channel.getPk(), refreshInterCold);

            if (needRequest) {
                // Refetches only when the cold interval has expired, no linkage limit applies and
                // the device is online; otherwise the possibly stale cache is shown.
                if (LinkageAdHandler.hasNotLinkageAdLimit("task-loadFirstData") && NetworkUtils.isNetworkConnected(this.context)) {
                    // 延用缓存参数，重新请求
                    HashMap<String, String> tmpParams = null;
                    if (this.useFirstLoadParams) {
                        tmpParams = HotDailyLoadingTask.createCleanCacheParams();
                    } else {
                        tmpParams = new HashMap<>();
                    }
                    tmpParams.put("boot", "1");
                    return this.fetchArticles(baseUrl, tmpParams);
                }
            }

            // Can be null when offline with no cached batch.
            return tmpArticlesResult;
        }
    }

    /**
     * 缓存已过期，cold过期，重走网络
     *
     * @param cid 频道主键
     * @param interFromNews 冷启动刷新间隔（秒）
     * @return
     */
    private boolean isCacheExpired(String cid, String interFromNews) {
        // An interval of "0" means the cache is always expired.
        if (TextUtils.isEmpty(interFromNews) == false && "0".equals(interFromNews)) {
            //间隔为0，始终请求
            return true;
        }
        if ((TextUtils.isEmpty(cid) == false) && (TextUtils.isEmpty(interFromNews) == false)) {
            try {
                // Seconds become milliseconds, e.g. "300" becomes 300000. Only the interval is
                // passed on; cid just has to be non-empty. A non-numeric value is caught and
                // treated as not expired.
                long refreshInterval = Long.valueOf(interFromNews) * 1000;

                return this.cacheManager.isDefaultExpired(refreshInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty inputs, or a parse failure, keep the cache.
        return false;
    }

    /**
     * 获取最小批号（不大于0）
     *
     * @param model
     * @return
     */
    public static int findMinNewsIndex(NewsIndexModel model) {
        // The search starts at 0, so positive keys never win: keys {2, -1, -3} give -3 and keys
        // {1, 2} give 0. A null model returns 0.
        if (model == null) {
            return 0;
        }
        int minIndex = 0;
        HashMap<Integer, NewsIndexItemModel> indexItems = model.getNewsIndexItems();
        if (indexItems.size() == 0) {
            return minIndex;
        }
        Set<Integer> keys = indexItems.keySet();
        for (Integer key : keys) {
            // Null keys are skipped.
            if (key != null && key < minIndex) {
                minIndex = key;
            }
        }
        return minIndex;
    }

    /**
     * Mirror of findMinNewsIndex starting at 0, so the result is never negative: keys {-2, 0, 3}
     * give 3 and keys {-1} give 0.
     */
    public static int findMaxNewsIndexValue(NewsIndexModel model) {
        if (model == null) {
            return 0;
        }
        int maxIndex = 0;
        HashMap<Integer, NewsIndexItemModel> indexItems = model.getNewsIndexItems();
        if (indexItems.size() == 0) {
            return maxIndex;
        }
        Set<Integer> keys = indexItems.keySet();
        for (Integer key : keys) {
            if (key > maxIndex) {
                maxIndex = key;
            }
        }
        return maxIndex;
    }

    /**
     * Returns a new mutable map on each call, because callers add boot to it.
     */
    public static HashMap<String, String> createCleanCacheParams() {
        HashMap<String, String> tmpParams = new HashMap<String, String>();
        tmpParams.put("clean_local_cache", "Y");
        return tmpParams;
    }


    /**
     * 加载频道-默认显示，缓存/首次显示
     *
     * @return
     */
    private AppGetCacheArticlesResult loadDefaultPage() {
        String baseUrl = this.channel.getApi_url();
        // Only batch 0 is checked. Its absence adds clean_local_cache=Y, but the network is
        // requested either way.
        AppGetCacheArticlesResult cachePageResult = this.cacheManager.readCachedArticles(this.channel, "0");
        HashMap<String, String> cachParams = null;
        if (cachePageResult == null) {
            cachParams = HotDailyLoadingTask.createCleanCacheParams();
        }

        return this.fetchArticles(baseUrl, cachParams);
    }

    /**
     * 网络获取批号最大下一批
     */
    private AppGetCacheArticlesResult loadNextPageFromNetwork() {
        NewsIndexModel newsHolder = this.cacheManager.readNewsIndex(this.channel);
        int maxValue = 0;
        if (newsHolder != null) {
            maxValue = this.findMaxNewsIndexValue(newsHolder);
        }
        // Requests the batch after the largest stored one; with stored batches up to 3 it passes
        // "4", and with no index it passes "1".
        AppGetCacheArticlesResult articlesResult = this.cacheManager.fetchArticlesWithoutCache(this.listUrl, this.channel, String.valueOf(maxValue+1));

        // A cancelled task does not write to the cache, even if the request succeeded.
        if(!this.cancelled&&articlesResult != null&&articlesResult.isNormal()){
            //网络获取新数据，保存到缓存
            this.cacheManager.saveArticlesCache(this.channel,articlesResult);

            //更新indexHolder
            this.cacheManager.updateNewsIndex(this.channel,articlesResult);

            //无文章时等待2秒
            if(articlesResult.getArticles()==null||articlesResult.getArticles().isEmpty()){
                try {
                    // A normal but empty reply holds this background thread for two seconds before
                    // returning.
                    Thread.sleep(2*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        //更新底部刷新次数
        this.updateRefreshRecord();
        return articlesResult;
    }

    /**
     * 更新底部刷新次数，格式为"次数,日期"
     */
    private void updateRefreshRecord(){
        // Expects a stored value of the form "count,date"; the counter restarts on a new day.
        String saved = AppSettings2.getInstance(this.context).getBottomRefreshNum();
        String[] separatedValue = saved.split(",");
        String savedNumber = separatedValue[0];
        String savedDate = separatedValue[1];
        if(TextUtils.isEmpty(savedDate)){
            return;
        }
        String today = DateUtils.getTodayDate();
        // For a saved value "3,D": if D is today it becomes "4,D", otherwise it becomes "1,"
        // followed by today.
        if(!today.equals(savedDate)){
            //存储1，并更新日期
            AppSettings2.getInstance(this.context).setBottomRefreshNum("1,"+today);
        }else{
            // The count part must parse as an integer.
            int number = Integer.valueOf(savedNumber)+1;
            AppSettings2.getInstance(this.context).setBottomRefreshNum(number+","+today);
        }
    }

    /**
     * 加载缓存文章列表
     *
     * @param newsIndex 批号
     */
    private AppGetCacheArticlesResult loadCachedPage(int newsIndex) {
        AppGetCacheArticlesResult articleResult = this.cacheManager.readCachedArticles(this.channel, "" + newsIndex);

        // 标志来自缓存
        this.fromCache = true;
        // fromCache is set even when no batch is found, so callers that fall back to the network
        // must reset it.
        this.removeBlockedArticles(articleResult);

        return articleResult;
    }

    /**
     * 加载索引列表
     *
     * @return
     */
    private AppGetCacheArticlesResult loadIndexPage() {
        NewsIndexModel newsIndexModel = this.cacheManager.readNewsIndex(this.channel);
        // Reset first, so each path below sets fromCache according to where the page came from.
        this.fromCache = false;
        //没有索引，使用网络下一批次
        if (newsIndexModel == null) {
            return this.loadNextPageFromNetwork();
        } else {
            int tmpMaxIndex = this.findMaxNewsIndexValue(newsIndexModel);
            //已存在，返回索引中显示项目
            if (tmpMaxIndex >= this.batchIndex) {
                // A requested batch at or below the largest stored one is served from the cache,
                // e.g. largest 3 and batchIndex 2; batchIndex 4 goes to the network.
                AppGetCacheArticlesResult articlesResult = this.loadPageAt(this.batchIndex);
                // 标志来自缓存
                this.fromCache = true;
                // The index can list a batch whose file is missing; the network is used then, and
                // fromCache is cleared.
                if(articlesResult==null){
                    //缓存不存在，走网络获取
                   this.fromCache = false;
                    return this.loadNextPageFromNetwork();
                }
                return articlesResult;
            } else {
                //不存在，走网络获取
                return loadNextPageFromNetwork();
            }
        }
    }

    /**
     * 补充列表数据
     * <p/>
     * 如果列表数量不足10篇，自动合并后续批次的缓存数据
     *
     * @param cacheResult 当前批次缓存
     * @return
     */
    private AppGetCacheArticlesResult fillArticles(AppGetCacheArticlesResult cacheResult) {
        if (cacheResult != null && cacheResult.getArticles() != null) {
            List<ArticleModel> tmpArticles = cacheResult.getArticles();
            // Records the size before merging, so articleCount reflects only the first batch even
            // if more are appended.
            this.articleCount = tmpArticles.size();
            if (this.type != 2) {
                /** 如果不满最小文章数量，自动加载下一批次，最小文章数量，默认10篇 */
                while ((tmpArticles.size() > 0) && (tmpArticles.size() < this.minArticles)) {
                    // Batch numbers must parse as integers. For example, batch -3 with 4 articles
                    // reads batch -2; if that adds 6, the list reaches 10 and the loop stops with
                    // batch -2.
                    this.batchIndex = Integer.parseInt(cacheResult.getBatchNum()) + 1;
                    AppGetCacheArticlesResult pageResult = this.loadPageAt(this.batchIndex);
                    // A missing batch ends the merge. An existing but empty batch adds nothing and
                    // the loop moves on to the next number, so it ends only at 10 or more articles
                    // or at a missing batch.
                    if (pageResult == null || pageResult.getArticles() == null) {
                        break;
                    }
                    //修改批号
                    cacheResult.setBatchNum(pageResult.getBatchNum());

                    //合并结果集
                    tmpArticles.addAll(pageResult.getArticles());

                    //使用后一批次的next_url
                    ChannelUrlModel batch1Model = cacheResult.getInfoUrlModel();
                    ChannelUrlModel batch2Model = pageResult.getInfoUrlModel();
                    if (batch2Model != null && batch1Model != null) {
                        // The merged result carries the later batch's next URL, so paging
                        // continues after the last batch merged.
                        batch1Model.setNext_url(batch2Model.getNext_url());
                    }
                }
            }
        }
        return cacheResult;
    }

    /**
     * 获取指定批号的缓存列表
     *
     * @return
     */
    private AppGetCacheArticlesResult loadPageAt(int newsIndex) {
        // Unlike loadCachedPage, this does not touch fromCache.
        AppGetCacheArticlesResult articleResult = this.cacheManager.readCachedArticles(this.channel, "" + newsIndex);
        this.removeBlockedArticles(articleResult);
        return articleResult;
    }

    /**
     * 将屏蔽对象移除，不显示给用户
     * @param cacheResult
     */
    private void removeBlockedArticles(AppGetCacheArticlesResult cacheResult){
        //将屏蔽数据剔除 && 标识cacheResult-FeedbackRemove已经进行
        if(cacheResult==null||!cacheResult.isNormal()){
            return;
        }
        List<ArticleModel> articleList = cacheResult.getArticles();
        if(articleList==null||articleList.size()<=0){
            return;
        }
        // The result is marked as filtered even when no article is removed.
        cacheResult.setHasRemoveFeedbackData(true);
        // Walking backward keeps the remaining indices valid while items are removed.
        for(int i=articleList.size()-1;i>=0;i--){
            ArticleModel currentArticle = articleList.get(i);
            String pk = currentArticle.getPk();
            if(ShownPkCache.contains(pk)){
                // An article whose own pk was already shown is dropped whole.
                articleList.remove(currentArticle);
            }else{
                //文章流的移除
                ArticleGroupModel articleGroupModel = currentArticle.getArticlegroup();
                if(articleGroupModel==null||articleGroupModel.getItems()==null){
                    continue;
                }
                List<RecommendItemModel> items = articleGroupModel.getItems();
                if(items.size()==0){
                    continue;
                }
                // Within a group, each shown item is removed; once the group becomes empty the
                // whole group article is removed from the list.
                for(int j=items.size()-1;j>=0;j--){
                    RecommendItemModel recommendItemModel = items.get(j);
                    if(recommendItemModel==null||recommendItemModel.getArticle()==null){
                        continue;
                    }
                    if(ShownPkCache.contains(recommendItemModel.getArticle().getPk())){
                        items.remove(recommendItemModel);
                        if(items.size()==0){
                            articleList.remove(currentArticle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both methods run through onProgressUpdate, on the thread that handles progress, and never
     * after the task is cancelled.
     */
    public interface Callback {
        void onTypeChanged(int type);

        void onResultLoaded(AppGetCacheArticlesResult cacheResult,
                            AppGetFixAdResult fixAdResult,
                            AppDSPArticleResult dspResult,
                            boolean fromCache, int type, int articleCount,
                            boolean refreshed);
    }
}
