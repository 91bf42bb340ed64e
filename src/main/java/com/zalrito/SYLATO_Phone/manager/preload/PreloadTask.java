/*
 * A Runnable that builds a channel's article list and reports it through PreloadCallback. run
 * takes the read-history path, which fetches a single batch, or loadFromNetworkOrCache. That
 * method may restore earlier batches when the short restore flag is set; otherwise it uses cached
 * or network articles and writes network results back to the cache. applyBlockInfo copies block
 * info from the first result onto the channel before data is delivered. After either path, run
 * prefetches recommendation and read-state data, plus collection data for logged-in users.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.data.FixedDSPDataSources;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import java.util.ArrayList;
import java.util.List;

public class PreloadTask implements Runnable {
    private PreloadCallback callback;
    private ChannelArticleData data;
    private ChannelModel channel;
    private Context context;
    /**
     * Set only through setForceRefresh; when true, the freshness check is skipped and the network
     * is tried.
     */
    private boolean forceRefresh = false;
    private ChannelCacheManager cacheManager;
    public PreloadTask(ChannelModel channel,Context writeContext) {
        super();
        this.channel = channel;
        // Only the application context is kept, so the task holds no reference to the component
        // passed in.
        this.context = writeContext.getApplicationContext();
        cacheManager = new ChannelCacheManager(context);
    }

    public void setCallback(PreloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // This runs before the channel check, so it happens even when channel is null.
        FontManager.getInstance(context);
        if (channel == null) {
            return;
        }

        if(channel.isReadHistory()){
            useReadHistory();
        }else{
            loadFromNetworkOrCache();
        }

        //预取文章推荐阅读信息
        RecommendReadInfoUtil.findData(context);
        //预取已保存的阅读状态信息
        ReadStateRecoder.findAllData(context);
        if(isCollectionEnabled()){
            CollectionPkUtil.findData(context);
        }
    }

    private boolean loadFromNetworkOrCache() {
        // This must come first because it may replace channel with the matching model from the
        // cached channel list, and every later read uses that model.
        refreshChannelFromList();

        AppGetCacheArticlesResult netResult = null;

        // 重新组合数据
        ChannelArticleData result = new ChannelArticleData(channel, null, null);
        // A non-empty DSP url for this block pk triggers a web fetch whose result is attached to
        // the combined data.
        String url = FixedDSPDataSources.getInstance(context).getUrlByBlock(channel.getPk());
        if(!TextUtils.isEmpty(url)){
            AppDSPArticleResult dspResult = cacheManager.fetchDspArticlesWeb(url);
            result.setDspResult(dspResult);
        }
        // skey "0" is the first batch, the same key loadCachedBatches reads first.
        AppGetCacheArticlesResult cachedResult = cacheManager.readCachedArticles(channel, "0");
        // Top tabs go stale after 6 * 3600000 = 21600000 ms (6 hours); other channels use the
        // five-minute check.
        boolean isTimeEnough = result.isTopTab(cachedResult)
                ? cacheManager.isExpiredAfter(channel.getPk(), true, 6 * 3600000)
                : cacheManager.isFiveMinuteExpired(channel.getPk());

        //是否使用了网络数据
        boolean isExpired;
        // When the cache is fresh and no refresh is forced, a short restore flag rebuilds all
        // cached batches and returns early; otherwise the cached first batch is used.
        if (!forceRefresh && !isTimeEnough) {
            int flag = PreloadCacheChecker.getShortCacheFlag(channel, context);
            if (flag != -1) { // 用缓存
                loadCachedBatches(flag);
                return true;
            }
            isExpired = false;
        } else {
            if (NetworkUtils.isNetworkConnected(context)) {
                netResult = cacheManager.loadChannelArticles(channel);
                isExpired = false;
            } else {
                isExpired = false;
            }
            // Network data replaces the cached result only when it is a back issue or normal, and
            // isExpired then marks it for writing to the cache.
            if(netResult!=null){
                if(netResult.isBackIssue()
                        ||netResult.isNormal()){
                    cachedResult = netResult;
                    isExpired = true;
                }
            }
        }

        // 如果结果为空则从网络加载
        if(cachedResult==null && NetworkUtils.isNetworkConnected(context)){
            // With no result and a connection, the network is tried once more and its result
            // treated as new data.
            cachedResult = cacheManager.loadChannelArticles(channel);
            isExpired = true;
        }

        applyBlockInfo(cachedResult);

        // The checks run in order: a back issue gives -1045, then a non-normal result gives an
        // error plus flag 1, then null gives a network error.
        if(cachedResult!=null  &&cachedResult.isBackIssue()){
            notifyResult(-1045, cachedResult);
            return false;
            }


        if (cachedResult!=null &&!cachedResult.isNormal()) {
            notifyError(cachedResult.getMsg());
            notifyResult(1, cachedResult);
            return false;
        }

        if (cachedResult==null) {
            // The error callback gets the net_error text, while the empty result carries the
            // check-network text.
            String emptyString = context.getString(R.string.check_your_network_setting);
            String netError = context.getString(R.string.net_error);
            notifyError(netError);
            AppGetCacheArticlesResult emptyResult = new AppGetCacheArticlesResult();
            emptyResult.setMsg(emptyString);
            notifyResult(1, emptyResult);
            return false;
        }
        List<AppGetCacheArticlesResult> resultList = new ArrayList<AppGetCacheArticlesResult>();
        resultList.add(cachedResult);
        // Cached data reuses the stored index; network data builds a new index from the result.
        if(!isExpired){ // 使用本地缓存
            result.setIndex(cacheManager.readNewsIndex(channel));
        }else{ // 使用网络数据
            result.setIndex(cacheManager.buildNewsIndex(cachedResult));
        }
        result.setArticles(resultList);
        // Data is delivered before the cache writes below.
        notifyData(3, result);

        // Only network data is persisted: block info first, then the channel cache is cleared
        // before the new first batch, index and download time are written.
        if(isExpired){ // 更新缓存了
            AppGetCacheArticlesResult ds = result.getArticles().get(0);
            if (ds.getBlockInfo() != null) {
                cacheManager.updateSubscribedBlock(ds.getBlockInfo().toJson(), channel);
            }

            cacheManager.clearChannelCache(channel);
            cacheManager.isSkeyValid(ds.getSkey(), channel.getPk());
            cacheManager.saveArticlesCache(channel, ds);
            cacheManager.writeNewsIndex(result.getIndex(), channel);
            cacheManager.markDownloadTime(channel.getPk(), ds.getRefreshInterval());
        }
        return true;
    }

    //重新更新下当前的channel的内容
    private void refreshChannelFromList(){
        // Scans the children of every cached channel group for the same pk. A match replaces
        // channel after taking over the current InOpenInfo and subscribe button flag. The break
        // only ends the inner loop, so later groups are still scanned.
        if (context == null || channel == null){

        }else {
            ChannelService channelService = new ChannelService(context);
            //先取出之前的缓存中的channel列表
            AppGetChannelListResult result=  channelService.getCachedAllChannels();
            if(result==null || result.getChannelListModels()==null){
                //不做处理
            }else{
                List<ChannelListModel> cachedAllChannels = new ArrayList<ChannelListModel>(result.getChannelListModels());
                if (cachedAllChannels.isEmpty()){
                    return;
                }
                for (ChannelListModel channelTag : cachedAllChannels) {
                    List<ChannelListModel> sonList = channelTag.getSons();
                    if (sonList==null || sonList.isEmpty()){
                        continue;
                    }
                    for (ChannelListModel sonChannelWrapper : sonList) {
                        ChannelModel sonChannel = sonChannelWrapper.getChannelModel();
                        if (channel.getPk().equals(sonChannel.getPk())){
                            //保留原频道的InOpenInfo
                            sonChannel.setInOpenInfo(channel.getInOpenInfo());
                            //保留订阅按钮的显示状态
                            sonChannel.setFlockSubscribeBtnVisibilityFlag(channel.getFlockSubscribeBtnVisibilityFlag());
                            channel=sonChannel;
                            break;
                        }
                    }
                }
            }

        }
    }


    private void loadCachedBatches(int restoredFlag) {
        NewsIndexModel index = cacheManager.readNewsIndex(channel);
        boolean success = true;
        if (index != null) {
            // Batches are read with skey "0" up to the total minus one; a total of 3 reads "0",
            // "1" and "2".
            int max = index.getCurTotalBatchNum();
            List<AppGetCacheArticlesResult> data = new ArrayList<AppGetCacheArticlesResult>();
            String skey;
            for (int i = 0; i < max; i++) {
                skey = i + "";
                AppGetCacheArticlesResult result = cacheManager.readCachedArticles(channel, skey);
                if (i == 0) { // 只从第一页读取频道信息
                    applyBlockInfo(result);
                }
                // A missing, back-issue or non-normal batch aborts the restore and discards the
                // batches already read.
                if ((result != null && result.isBackIssue()) || result == null || !result.isNormal()) {
                    success = false;
                    break;
                }
                data.add(result);
            }

            if (success) {
                this.data = new ChannelArticleData(channel, data, index, restoredFlag);
                notifyData(3, this.data);
                return;
            }
        }
        // A failed restore or a missing index falls back to fetching one fresh batch.
        if (!success || index == null) { // 缓存读取出错，重置为从头开始加载
            loadSingleBatch();
        }
    }

    private boolean useReadHistory() {
        loadSingleBatch();
        return true;
    }

    /**
     * This path calls none of the cache write methods and reads only the stored news index.
     */
    private boolean loadSingleBatch() {
        AppGetCacheArticlesResult result = null;
        if (NetworkUtils.isNetworkConnected(context)) {
            result = cacheManager.fetchChannelArticles(channel);
        }
        if (result != null && result.isBackIssue()) {
            notifyResult(-1045, result);
            return false;
        }

        // Null means no connection or a failed fetch.
        if (result == null) {
            String netError = context.getString(R.string.net_error);
            notifyError(context.getString(R.string.net_error));
            AppGetCacheArticlesResult emptyResult = new AppGetCacheArticlesResult();
            emptyResult.setMsg(netError);
            notifyResult(1, emptyResult);
            return false;
        }
        if (!result.isNormal()) {
            notifyError(result.getMsg());
            notifyResult(1, result);
            return false;
        }

        applyBlockInfo(result);

        List<AppGetCacheArticlesResult> datas = new ArrayList<AppGetCacheArticlesResult>();
        datas.add(result);
        NewsIndexModel index = cacheManager.readNewsIndex(channel);
        data = new ChannelArticleData(channel, datas, index);
        notifyData(3, data);
        return true;
    }

    /**
     * This only has an effect if called before run.
     */
    public final void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    boolean isCollectionEnabled() {
        return AppSettings.getInstance(context).hasLoginUid();
    }

    /**
     * Only normal results are applied. Data type and desktop color are copied when non-empty,
     * disable_like when non-null, and the hide-original-text flag always.
     */
    void applyBlockInfo(AppGetCacheArticlesResult res) {
        if (res != null && res.isNormal()) {
            BlockInfoModel info = res.getBlockInfo();
            if (info != null) {
                // 开启文章原文的开关
                channel.setHide_original_text_btn(info.getHide_original_text_btn());
                String data_type = info.getData_type();
                if (data_type != null && data_type.length() > 0) {
                    channel.setData_type(info.getData_type());
                }
                String color = info.getDesktop_color_number();
                if (color != null && color.length() > 0) {
                    channel.setDesktop_color_number(color);
                }

                String disableLike = info.getDisable_like();
                if (disableLike != null) {
                    channel.setDisable_like(disableLike);
                }
            }
        }
    }

    /**
     * Each notify method drops the report while the callback is null, which is how cancellation in
     * PreloadController silences the task.
     */
    private void notifyError(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    private void notifyResult(int flag, AppGetCacheArticlesResult result) {
        if (callback != null) {
            callback.onResultReady(flag, result);
        }
    }

    private void notifyData(int type, ChannelArticleData data) {
        if (callback != null) {
            callback.onDataReady(type, data);
        }
    }

}
