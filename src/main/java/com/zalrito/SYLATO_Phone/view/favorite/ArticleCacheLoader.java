/*
 * Loads a channel's article list on a background thread and keeps the channel's local article
 * cache and its page index in step with what the server returns. Before execute, the caller sets
 * loadType and, depending on the type, startIndex, customUrl or pageKey. In the background step,
 * loadByType picks one of three strategies: fetch the channel's latest page, fetch a given URL, or
 * serve a cached page by index and fall back to fetching the next page. onPostExecute hands the
 * result to the listener together with reachedEnd and loadType. The context is held weakly as the
 * application context, and once it has been collected the task yields null.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 支持不同任务Type的ChannelCache Loader
 */
public class ArticleCacheLoader extends BaseAsyncTask<Void, Integer,
        AppGetCacheArticlesResult> {

    /**
     * Both callbacks run on the UI thread. onLoadStarted fires only for load type 2, because that
     * branch alone publishes progress 0. onLoadFinished fires once from onPostExecute, including
     * when the result is null.
     */
    public interface ArticleCacheLoaderListener {

        /**
         * 任务开始
         * @param loadType 任务执行类型
         */
        void onLoadStarted(int loadType);

        /**
         * 任务结束
         * @param result 最终结果
         * @param reachedEnd 已经达到了底部，没有内容
         * @param loadType 任务执行类型
         */
        void onLoadFinished(AppGetCacheArticlesResult result,
                            boolean reachedEnd,int loadType);

    }

    /**
     * 任务ID
     */
    private final String taskName = "MyFavoriteLoadingTask";
    /**
     * 弱引用的上下文
     */
    private WeakReference<Context> contextRef;


    /**
     * 默认的抓取类型
     */
    private final int defaultType = 0;

    /**
     * 任务执行类型，约定各种不同的任务执行类型
     */
    private int loadType = defaultType;

    /**
     * 服务器并没有下发新的内容，这时候是指到达了当前服务器最新的内容
     */
    private boolean reachedEnd = false;

    /**
     * 希望获取的数据的Index位置
     */
    private int startIndex = 0;

    /**
     * Passed as-is to fetchArticlesWithoutCache when loading the next page; it is not read
     * anywhere else.
     */
    private String pageKey = null;

    /**
     * Read only by loadFromUrl (type 1). When it is null or blank, the channel's own api url is
     * used instead.
     */
    private String customUrl = null;

    /**
     * 任务已经被取消
     */
    private boolean cancelled = false;

    /**
     * Every load path dereferences this channel to read the cache, index and pk.
     */
    private ChannelModel channel;

    private ArticleCacheLoaderListener listener;

    /**
     * The application context is stored rather than the caller's context so that the task does not
     * keep an activity alive. A null context yields a loader whose loads all return null.
     */
    public ArticleCacheLoader(Context context, ChannelModel channel) {
        if (context != null) {
            this.contextRef = new WeakReference<Context>(context.getApplicationContext());
        } else {
            this.contextRef = new WeakReference<Context>(null);
        }
        this.channel = channel;
    }

    /**
     * Recognised values are 0 and 4 (latest), 1 (custom URL) and 2 (indexed cache or next page).
     * Any other value makes loadByType return null without fetching.
     */
    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }


    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    @Override
    protected void onPostExecute(AppGetCacheArticlesResult result) {
        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.cancelled = true;
    }

    @Override
    protected AppGetCacheArticlesResult doInBackground(Void... params) {
        return loadArticles(params);
    }

    /**
     * Separated from doInBackground so that subclasses can override the background work. It
     * re-checks the weak context before any cache access.
     */
    protected AppGetCacheArticlesResult loadArticles(Void... params) {
        Context context = contextRef.get();

        if (context != null) {
            return loadByType();
        } else {
            return null;
        }
    }

    /**
     * The superclass onPostExecute runs before the listener is told. reachedEnd is read here on
     * the UI thread after the background step has set it.
     */
    protected void deliverResult(AppGetCacheArticlesResult result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onLoadFinished(result,reachedEnd,loadType);
        }
    }

    public void setListener(ArticleCacheLoaderListener listener) {
        this.listener = new WeakReference<>(listener).get();
    }

    /**
     * 根据不同的loadType ，分别使用不同的加载策略
     */
    protected AppGetCacheArticlesResult loadByType() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // A fresh manager is built for each run from the still-live context.
        ChannelCacheManager cacheManager = new ChannelCacheManager(context);
        AppGetCacheArticlesResult cacheResult = null;
        // Cases 0 and 4 share one path. Types with no case leave cacheResult null.
        switch (loadType) {
            case 0:
            case 4:{  //加载默认的Channel所在Url
                cacheResult = loadLatest(cacheManager);
                break;
            }
            // Fetches without the clean-cache parameter and does not publish progress, so no
            // onLoadStarted is sent.
            case 1: {
                cacheResult = loadFromUrl(cacheManager);
                break;
            }
            case 2:{    //根据startIndex加载特定的位置下的缓存和抓取更多内容
                // Progress value 0 is the signal that reportProgress turns into onLoadStarted on
                // the UI thread.
                publishProgress(0);
                cacheResult = loadWithIndexCheck(cacheManager);
                break;
            }
        }
        return cacheResult;

    }

    /**
     * 根据传入的customUrl加载抓取结果
     */
    protected AppGetCacheArticlesResult loadFromUrl(ChannelCacheManager cacheManager) {
        String url = null;
        // A blank or whitespace-only customUrl counts as unset. A null channel is rejected only on
        // this fallback branch.
        if (customUrl == null || customUrl.trim().equals("")){
            if (this.channel==null){
                return null;
            }
            url = channel.getApi_url();
        }else{
            url = customUrl;
        }
        return fetchAndCache(url, cacheManager, null);
    }


    /**
     * 根据apiUrl抓取新的文章，并且保存缓存。
     * @param apiUrl
     * @param cacheManager
     * @param paramMap
     */
    protected AppGetCacheArticlesResult fetchAndCache(String apiUrl,
                                                      ChannelCacheManager cacheManager,
                                                      HashMap<String,String> paramMap){
        // The index is read before the fetch, so minIndex reflects the cache as it was before this
        // response is saved.
        NewsIndexModel newsIndexModel = cacheManager.readNewsIndex(channel);

        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_url(apiUrl);
        // The request model copies only pk and need_userinfo from the channel and swaps in the
        // target URL. Cache writes below still key on the original channel.
        channelModel.setPk(channel.getPk());
        channelModel.setNeed_userinfo(channel.getNeed_userinfo());
        AppGetCacheArticlesResult result = null;
        if (null == paramMap){
            result = cacheManager.fetchArticlesQuietly(channelModel);
        } else {
            result = cacheManager.fetchArticlesWithParams(channelModel, paramMap);
        }

        // This local shadows the startIndex field, which only loadWithIndexCheck uses.
        int startIndex = minIndex(newsIndexModel);
        if (result == null){
            return null;
        }

        if (result.isNormal()){
            // An empty or missing article list means the server has nothing newer. The channel is
            // marked downloaded and the result is returned without touching the cache.
            if (result.getArticles() == null||result.getArticles().isEmpty()){
                reachedEnd =true;
                cacheManager.markUsualDownloaded(channel.getPk());
                return result;
            }
            reachedEnd = false;

            // When the server forces a refresh or the last usual download has expired, the old
            // cache is wiped and the new batch is stored as batch "0".
            boolean forceRefresh =result.getInfoUrlModel().isForceRefresh();
            if(forceRefresh || cacheManager.isUsualDownloadExpired(channel.getPk())){
                cacheManager.clearChannelCache(channel);
                startIndex = 0;
            }
            // For example, with no forced refresh, a fresh download and an index holding keys
            // {0,1,2}, minIndex gives 0 and the batch is saved as "0". After a clear, it is also
            // "0".
            result.setBatchNum(startIndex+"");
            cacheManager.saveArticlesCache(channel, result);
            cacheManager.updateNewsIndex(channel,result);
            cacheManager.markUsualDownloaded(channel.getPk());
        }
        else {
            // Any non-normal response clears the channel cache and is still returned to the
            // caller.
            cacheManager.clearChannelCache(channel);
        }
        return result;
    }

    /**
     * A null index or an empty item map gives 0. Otherwise the keys are scanned starting from 0.
     */
    protected int minIndex(NewsIndexModel newsIndexModel) {
        int minIndex = 0;

        if (newsIndexModel == null) {
            return 0;
        }
        HashMap<Integer,NewsIndexItemModel> itemMap = newsIndexModel.getNewsIndexItems();
        int count = itemMap.size();
        if (count == 0) {
            return 0;
        }
        for (Integer i : itemMap.keySet()) {
            if (i < minIndex) {
                minIndex = i;
            }
        }

        return minIndex;
    }

    /**
     * Returns the largest page key in the index, or 0 when the index is null or empty. For
     * example, keys {0,1,3} give 3.
     */
    protected int maxIndex(NewsIndexModel newsIndexModel) {
        int maxIndex = 0;
        if (newsIndexModel == null) {
            return 0;
        }
        HashMap<Integer,NewsIndexItemModel> itemMap = newsIndexModel.getNewsIndexItems();
        int count = itemMap.size();
        if (count == 0) {
            return 0;
        }
        for (Integer i : itemMap.keySet()) {
            if (i > maxIndex) {
                maxIndex = i;
            }
        }

        return maxIndex;
    }

    /**
     * A fresh map holding clean_local_cache=Y, sent with the latest-page request when no batch "0"
     * is cached.
     */
    protected HashMap<String,String> cleanCacheParams() {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("clean_local_cache","Y");
        return params;
    }

    protected AppGetCacheArticlesResult loadLatest(ChannelCacheManager cacheManager) {
        AppGetCacheArticlesResult result =null;
        // Batch "0" is the first page. Its absence decides whether the clean-cache parameter goes
        // with the request.
        AppGetCacheArticlesResult cache = cacheManager.readCachedArticles(channel, "0");

        HashMap<String,String> paramMap = null;
        if (cache == null) {
            paramMap = cleanCacheParams();
        }
        result = fetchAndCache(channel.getApi_url(), cacheManager, paramMap);
        return result;
    }

    /**
     * Fetches the page after the highest indexed one and, if the task is still live and the
     * response is normal, appends it to the cache and index. For example, with index keys {0,1,2}
     * it requests page "3", and with no index it requests page "1".
     */
    protected AppGetCacheArticlesResult loadNextPage(ChannelCacheManager cacheManager) {
        int index = 0;
        NewsIndexModel newsIndexModel = cacheManager.readNewsIndex(channel);
        if (newsIndexModel != null) {
            index = maxIndex(newsIndexModel);
        }
        AppGetCacheArticlesResult result = cacheManager.fetchArticlesWithoutCache(pageKey, channel, String.valueOf(index + 1));
        // A cancelled task returns its result without saving it, so a late response does not write
        // into the cache.
        if (!cancelled && result != null && result.isNormal()) {
            cacheManager.saveArticlesCache(channel, result);
            cacheManager.updateNewsIndex(channel, result);
            if (result.getArticles() != null && result.getArticles().isEmpty()) { // 如果网络返回为空，给一个延时的操作
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        //更新底部刷新
        updateCacheStamp();
        return result;
    }

    /**
     * 更新底部刷新时间戳和刷新次数
     */
    protected void updateCacheStamp(){
        // Counts bottom refreshes per day in a setting stored as "count,stamp", where the stamp is
        // today's date string.
        Context mContext = contextRef.get();
        if (mContext == null) {
            return;
        }
        String refreshNumAndStamp = AppSettings2.getInstance(mContext).getBottomRefreshNum();
        // The setting must contain a comma. Index 0 is the count and index 1 is the stamp.
        String[] refreshNumAndStampArray = refreshNumAndStamp.split(",");
        String refreshNum = refreshNumAndStampArray[0];
        String refreshStamp = refreshNumAndStampArray[1];
        if (TextUtils.isEmpty(refreshStamp)){
            return;
        }
        // For example, "3,today" becomes "4,today", while any other stamp restarts at "1,today".
        // An empty stamp leaves the setting unchanged.
        String todayStamp = DateUtils.getTodayDate();
        //如果不等于当天日期
        if (!todayStamp.equals(refreshStamp)) {
            AppSettings2.getInstance(mContext).setBottomRefreshNum("1," + todayStamp);
        } else {
            int refreshNumInt = Integer.valueOf(refreshNum) + 1;
            AppSettings2.getInstance(mContext).setBottomRefreshNum(refreshNumInt + "," + todayStamp);
        }
    }


    /**
     * 检查本地目前的NewsIndex情况，如果本地目前的缓存无法满足当前获取的Index，则自动执行分页加载更多的任务。
     * @param cacheManager
     * @return
     */
    protected AppGetCacheArticlesResult loadWithIndexCheck(ChannelCacheManager cacheManager) {
        AppGetCacheArticlesResult result = null;
        // reachedEnd is reset first, so it is true only when a cached page is served from the
        // index.
        NewsIndexModel newsIndexModel = cacheManager.readNewsIndex(channel);
        reachedEnd = false;
        if (newsIndexModel == null) {
            return loadNextPage(cacheManager);
        }
        int max = maxIndex(newsIndexModel);
        // When startIndex is within the indexed range, the cached page is served from disk. For
        // example, startIndex 2 with max 3 reads batch "2", while startIndex 5 with max 3 fetches
        // the next page.
        if (max >= startIndex) {
            result = loadAtIndex(cacheManager, startIndex);
            reachedEnd = true;
            if (result == null) { //说明索引中存在对应的记录，但是实际的缓存不存在，这里抓取新的。
                reachedEnd = false;
                return loadNextPage(cacheManager);
            }
            return result;
        }
        // When startIndex lies beyond the highest indexed page, the next page is fetched from the
        // server.
        return loadNextPage(cacheManager);
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);

        // Guards the values[0] read when publishProgress is called with no arguments.
        if (values.length <= 0) {
            return;
        }
        // Only progress value 0 is mapped to a start notice, and it is dropped when no listener is
        // set.
        if(values[0] == 0 && listener!=null) {
            listener.onLoadStarted(loadType);
        }
    }

    /**
     * The batch key is the decimal index string, matching the batch numbers written by
     * fetchAndCache and the pages requested by loadNextPage.
     */
    protected AppGetCacheArticlesResult loadAtIndex(ChannelCacheManager cacheManager, int index) {
        return cacheManager.readCachedArticles(channel, "" + index);
    }

}
