/*
 * Fetches channel article sets through ApiClient and stores each batch as JSON under a per-channel
 * directory. Alongside the batches it keeps a news_index page map, a channel_update_info timestamp
 * record, a channel_restore_info browsing-position record and a per-channel skey in
 * ChannelSkeyStore. Fetch methods build a parameter map and pass it through requestWithParams and
 * doRequest, which add login, social-account and skey fields, then fill an
 * AppGetCacheArticlesResult. When caching is requested, the old channel cache is cleared, batch
 * "0" is saved and the index is rebuilt, in that order. Expiry checks compare the timestamps and
 * api_version that mergeUpdateInfo writes against the current time and device version. It also
 * fetches DSP, fixed-ad, hot-ad and hot-daily results, and caches hot-ad results by request URL.
 */
package com.zalrito.SYLATO_Phone.manager;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetADHotResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppHotDailyFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceInfoParams;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.ChannelUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewMarker;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every storage path and parameter builder below uses the context handed to BaseService through
 * the constructor.
 */
public class ChannelCacheManager extends BaseService {
    public ChannelCacheManager(Context context) {
        super(context);
    }

    /**
     * Imports a complete JSON response for a channel. It returns false on null or blank text, on a
     * missing "data" object, or on malformed JSON (the JSONException is printed). Otherwise it
     * replaces the channel cache with this data as batch "0", rebuilds the index and stamps both
     * the offline and the usual download time.
     */
    public boolean saveChannelJson(ChannelModel channelModel, String jsonInfo) {
        JSONObject dataJson;
        if (jsonInfo == null || "".equals(jsonInfo.trim())) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(jsonInfo);
            AppGetCacheArticlesResult articlesModel = new AppGetCacheArticlesResult();
            dataJson = object.optJSONObject("data");
            if (null == dataJson) {
                return false;
            }
            articlesModel.fillWithJSONObject(dataJson);
            // Batch "0" names the cache file that saveArticlesCache writes. It is also the page
            // key that updateNewsIndex uses when the data has no ipad configs.
            articlesModel.setBatchNum("0");
            // 删除旧主页缓存数据
            this.clearChannelCache(channelModel);
            // Clearing has to come before this save. The clear removes the old batch files and,
            // per its own comment, the news_index file, so updateNewsIndex starts from a fresh
            // index instead of appending pages after stale ones.
            this.saveArticlesCache(channelModel, articlesModel);
            this.updateNewsIndex(channelModel, articlesModel);
            // 标记导入频道时间（对于官方频道）和更新时间
            // 导入离线报纸成功之后，官方报纸的离线和更新时间都更新
            this.markOfflineDownloaded(channelModel.getPk());
            // Passing "-1" means no refresh_interval is written. Both mark calls merge into the
            // same channel_update_info record, and each call also stamps api_version.
            this.markUsualDownloaded(channelModel.getPk());
            // 标记导入频道时间【结束】
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求频道文章
     *
     * @param requestUrl
     * @param channelModel
     * @param batchNum
     * @return AppGetCacheArticlesResult
     */
    public AppGetCacheArticlesResult fetchArticlesByUrl(String requestUrl, ChannelModel channelModel, String batchNum) {
        // Requests one batch from an explicit URL and caches it under the given batchNum with
        // saveArticlesCache and updateNewsIndex. It does not clear the existing cache, and it
        // sends no stored skey, because requestArticles passes null.
        HashMap<String, String> map;
        boolean requireLogin = channelModel != null && channelModel.isNeedUserInfo();
        map = ApiParamsUtils.getParamsByLogin(requireLogin, this.context);
        boolean isCache = true;
        // A read-history channel overrides the login-dependent map chosen above, so the default
        // params win whenever isReadHistory is true.
        map =  (channelModel != null && channelModel.isReadHistory()) ? ApiParamsUtils.getDefaultParams(context) : map;
        return this.requestArticles(requestUrl, channelModel, batchNum, isCache, map);
    }

    /**
     * Uses only uid/udid params and writes nothing to disk. channelModel must be non-null, because
     * getPk is called on it directly. Channel "400000" also gets boot=3.
     */
    public AppGetCacheArticlesResult fetchArticlesWithoutCache(String requestUrl, ChannelModel channelModel, String batchNum) {
        HashMap<String, String> map;
        map = ApiParamsUtils.getUidUdidParams(this.context);
        if ("400000".equals(channelModel.getPk())) {
            map.put("boot", "3");
        }
        boolean isCache = false;
        return this.requestArticles(requestUrl, channelModel, batchNum, isCache, map);
    }

    /**
     * Full home refresh of a channel. With isUpdateInfo and isOpenSubBlock both true,
     * fetchArticlesAndCache replaces the cache, stores the new skey, rebuilds the index, marks the
     * download time and updates the subscribed block.
     */
    public AppGetCacheArticlesResult fetchChannelArticles(ChannelModel channelModel) {

        HashMap<String, String> map;

        boolean requireLogin = channelModel != null && channelModel.isNeedUserInfo();
        map = ApiParamsUtils.getParamsByLogin(requireLogin, this.context);

        boolean isCache = true;
        boolean isOpenSubBlock = true;
        map =  (channelModel != null && channelModel.isReadHistory()) ? ApiParamsUtils.getDefaultParams(context) : map;
        return fetchArticlesAndCache(channelModel, isCache, isOpenSubBlock, map);
    }

    /**
     * 请求频道首页文章，不写入缓存
     * @param channelModel
     * @return
     */
    public AppGetCacheArticlesResult loadChannelArticles(ChannelModel channelModel) {
        HashMap<String, String> map;
         // Read-history channels get default params; any other channel gets login-dependent params
         // based on isNeedUserInfo. This is the same choice the other fetch methods make in two
         // steps.
         map =  (channelModel != null && channelModel.isReadHistory()) ? ApiParamsUtils.getDefaultParams(context) : ApiParamsUtils.getParamsByLogin(channelModel != null && channelModel.isNeedUserInfo(), this.context);
        String requestUrl = channelModel == null ? null : channelModel.getApi_url();
        AppGetCacheArticlesResult articlesResult = null;
        if(channelModel!=null){
            articlesResult = new AppGetCacheArticlesResult();
            //获取skey
            String skeyText = this.readChannelSkey(channelModel.getPk());
            //请求
            ApiResult apiResult = requestWithParams(requestUrl, channelModel, skeyText, map);
            articlesResult.fillWithWebServiceResult(apiResult);
            // Unlike fetchArticlesAndCache, a back-issue status also counts as success here and
            // gets the data filled in. Any other status leaves only the web-service status on the
            // result.
            if (articlesResult.isNormal() || articlesResult.isBackIssue()) {
                JSONObject dataObject = apiResult.getDataJson();
                articlesResult.fillWithJSONObject(dataObject);
                articlesResult.setBatchNum("0");
            }
        }
        return articlesResult;
    }

    @NonNull
    public NewsIndexModel buildNewsIndex(AppGetCacheArticlesResult result) {
        NewsIndexModel newsIndexModel = new NewsIndexModel();
        int pageCount = newsIndexModel.getCurTotalPageNum();
        int addBatch = newsIndexModel.getCurTotalBatchNum();
        List<IpadConfigModel> configModels = result.getIpadconfigs();
        if (configModels == null || configModels.isEmpty()) {
            return newsIndexModel;
        }
        HashMap<Integer, NewsIndexItemModel> indexItemModelHashMap = newsIndexModel.getNewsIndexItems();
        for (int i = 0; i < configModels.size(); i++) {
            // 构造每一页的NewsIndexItemModel
            NewsIndexItemModel indexItemModel = new NewsIndexItemModel();
            // Every page from one result shares the same batchSelfIndex. batchInnerIndex records
            // the page's position inside that batch.
            indexItemModel.batchSelfIndex = addBatch;
            indexItemModel.batchInnerIndex = i;
            List<String> pkList = (configModels.get(i)).getArticlesPkList();
            if (pkList != null) {
                indexItemModel.batchSelfTotalNewsNum = pkList.size();
            } else {
                indexItemModel.batchSelfTotalNewsNum = 0;
            }
            // Page numbers are 1-based and continue after the existing page count. Each page is
            // also the map key, so a repeated page number replaces the earlier item.
            indexItemModel.page = (pageCount + i + 1);
            indexItemModelHashMap.put(indexItemModel.page, indexItemModel);
        }
        newsIndexModel.setNewsIndexItems(indexItemModelHashMap);
        newsIndexModel.setCurTotalPageNum(pageCount + configModels.size());
        addBatch++;
        newsIndexModel.setCurTotalBatchNum(addBatch);
        return newsIndexModel;
    }

    /**
     * Convenience overload that sends no extra parameters.
     */
    public AppDSPArticleResult fetchDspArticles(String requestUrl) {
        return this.fetchDspArticles(requestUrl, (HashMap<String, String>) null);
    }

    /**
     * Layers the parameters in order: DSP base params, then carrier and phone brand, then
     * optParams, then device info. Each later putAll overwrites earlier keys, so DeviceInfoParams
     * values win on a collision. The method returns null only when ApiClient returns null;
     * isSuccess is not checked before conversion.
     */
    public AppDSPArticleResult fetchDspArticles(String requestUrl,
                                                HashMap<String, String> optParams) {
        HashMap<String, String> map;
        map = ApiParamsUtils.getDspTestParams(this.context);
        map.put("carrier", DeviceParams.getInstance().extraInfo);
        map.put("phone_brand", DeviceParams.getInstance().manufacturer);
        if (optParams != null) {
            map.putAll(optParams);
        }
        map.putAll(DeviceInfoParams.buildParams());
        AppDSPArticleResult appDSPArticleResult = null;
        ApiResult apiResult = ApiClient.getInstance().fetchWithFlag(requestUrl, map, true);
        if (apiResult != null) {
            String jsonString = apiResult.getData();
            appDSPArticleResult = AppBasicProResult.convertFromJsonString(new AppDSPArticleResult(), jsonString);
        }
        return appDSPArticleResult;
    }

    /**
     * Uses default params and fetchWithParams, and leaves status handling to convertFromWebResult
     * on a fresh result object.
     */
    public AppDSPArticleResult fetchDspArticlesWeb(String requestUrl) {
        HashMap<String, String> map = ApiParamsUtils.getDefaultParams(this.context);
        map.put("carrier", DeviceParams.getInstance().extraInfo);
        map.put("phone_brand", DeviceParams.getInstance().manufacturer);
        ApiResult apiResult = ApiClient.getInstance().fetchWithParams(requestUrl, map);
        AppDSPArticleResult appDSPArticleResult = new AppDSPArticleResult();
        return AppBasicProResult.convertFromWebResult(appDSPArticleResult, apiResult);
    }

    /**
     * 请求焦点广告
     *
     * @param hotAdNewsPk 请求地址
     * @return 广告结果集
     */
    @NonNull
    public AppGetFixAdResult fetchFixAds(String hotAdNewsPk) {
        HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        paramsMap.put("carrier", DeviceParams.getInstance().extraInfo);
        paramsMap.put("phone_brand", DeviceParams.getInstance().manufacturer);
        ApiResult apiResult = ApiClient.getInstance().fetchWithFlag(hotAdNewsPk, paramsMap, true);
        AppGetFixAdResult adResult = new AppGetFixAdResult();
        if (apiResult == null || !apiResult.isSuccess()) {
            return adResult;
        }
        String content = apiResult.getData();
        adResult = AppBasicProResult.convertFromJsonString(adResult, content);
        if (!AppBasicProResult.isNormal(adResult)) {
            return adResult;
        }
        applyShowNums(adResult);
        return adResult;
    }

    /**
     * 请求热议聚合日报
     *
     * @param onRequestUrl
     * @return
     */
    @NonNull
    public AppHotDailyFlockResult fetchHotDailyFlock(String onRequestUrl) {
        HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        ApiResult apiResult = ApiClient.getInstance().fetchWithParams(onRequestUrl, paramsMap);
        AppHotDailyFlockResult hotDailyFlockResult = new AppHotDailyFlockResult();
        if (apiResult == null || !apiResult.isSuccess()) {
            return hotDailyFlockResult;
        }
        String content = apiResult.getData();
        hotDailyFlockResult = AppBasicProResult.convertFromJsonString(hotDailyFlockResult, content);
        return hotDailyFlockResult;
    }

    /**
     * Copies locally stored display counts, keyed by ad pk, into each ad's showNum as a string.
     * For example, counts {"a1"→2} set ad a1's showNum to "2". Ads with no stored count keep the
     * server value. Null list entries are skipped, and a null counts map leaves everything
     * unchanged.
     */
    private void applyShowNums(AppGetFixAdResult adResult) {
        List<ArticleModel> fixAdList = adResult.getFixAdList();
        HashMap<String, Integer> counts = AppSettings2.getInstance(this.context).getHotAdShowTimes();
        if (null == counts) {
            return;
        }

        ArticleModel well;
        String wellPk;
        for (int i = 0; i < fixAdList.size(); i++) {
            well = fixAdList.get(i);
            if (well == null) {
                continue;
            }
            wellPk = well.getPk();
            if (counts.containsKey(wellPk)) {
                well.setShowNum(String.valueOf(counts.get(wellPk).intValue()));
            }
        }
    }

    /**
     * 静默更新频道
     *
     * @param channelModel 频道对象
     * @return 请求结果
     */
    public AppGetCacheArticlesResult fetchArticlesQuietly(ChannelModel channelModel) {
        boolean isCache = false;
        boolean isOpenSubBlock = false;
        HashMap<String, String> paramsMap = ApiParamsUtils.getUidUdidParams(this.context);
        return fetchArticlesAndCache(channelModel, isCache, isOpenSubBlock, paramsMap);
    }

    /**
     * 带附加参数请求频道文章 (同 fetchChannelArticles 但不修改频道的更新时间等信息,不请求订阅区block)
     *
     * @param channelModel 频道对象
     * @param paramsMap    提交的参数信息
     * @return 请求结果
     */
    public AppGetCacheArticlesResult fetchArticlesWithParams(ChannelModel channelModel, HashMap<String, String> paramsMap) {
        boolean isCache = false;
        boolean isOpenSubBlock = false;
        HashMap<String, String> baseParams = ApiParamsUtils.getUidUdidParams(this.context);
        baseParams.putAll(paramsMap);
        return fetchArticlesAndCache(channelModel, isCache, isOpenSubBlock, baseParams);
    }

    /**
     * 从网络获取指定频道的文章集，并缓存
     *
     * @param channelModel  频道对象
     * @param isUpdateInfo  是否更新缓存信息
     * @param isOpenSubBlock 是否加载更新订阅区
     * @return 请求结果
     */
    public AppGetCacheArticlesResult fetchArticlesAndCache(ChannelModel channelModel, boolean isUpdateInfo, boolean isOpenSubBlock, HashMap<String, String> params) {
        boolean upCacheUpdateInfo = isUpdateInfo;
        AppGetCacheArticlesResult articlesResult = null;
        if (channelModel != null) {
            articlesResult = new AppGetCacheArticlesResult();
            // 网络请求
            String requestUrl = channelModel.getApi_url();
            String skeyText = this.readChannelSkey(channelModel.getPk());
            ApiResult apiResult = requestWithParams(requestUrl, channelModel, skeyText, params);
            articlesResult.fillWithWebServiceResult(apiResult);
            // Only a normal status loads data and tags the result as batch "0". Other statuses
            // skip every cache and block step.
            if (articlesResult.isNormal()) {
                JSONObject dataJson = apiResult.getDataJson();
                articlesResult.fillWithJSONObject(dataJson);
                articlesResult.setBatchNum("0");
                // When caching, the steps run in this order: clear the old cache, store the new
                // skey, save batch "0", rebuild the index, then mark the download time together
                // with the server refresh interval.
                if (upCacheUpdateInfo) {
                    // 删除旧主页缓存数据
                    this.clearChannelCache(channelModel);
                    // 保存新的skey
                    String newSkey = articlesResult.getSkey();
                    String channelPk = channelModel.getPk();
                    // Storing the skey after clearChannelCache matters, because the clear removes
                    // the channel's skey. Storing it first would delete the new value. A blank
                    // skey from the server is not stored, so the next request sends none.
                    this.isSkeyValid(newSkey, channelPk);
                    // 保存请求到的文章集
                    this.saveArticlesCache(channelModel, articlesResult);
                    //生成首页模型并写入到缓存文件中去
                    this.updateNewsIndex(channelModel, articlesResult);
                    //更新完成以后，获取文章集的刷新时间间隔
                    String refreshInterval = articlesResult.getRefreshInterval();
                    // 更新当前库最后加载时间
                    markDownloadTime(channelPk, refreshInterval);
                }
                // The block text comes from the network data. A missing block_info key passes an
                // empty string to ChannelUtils.updateFromJson.
                if (isOpenSubBlock) {
                    // 更新订阅区
                    String blockString = dataJson.optString("block_info", "");
                    this.updateSubscribedBlock(blockString, channelModel);
                }
            }
        }
        return articlesResult;
    }

    /**
     * 缓存当前频道的Skey
     *
     * @param baseSkey    skey
     * @param channelPk   频道Pk
     * @return             更新结果
     */
    public boolean isSkeyValid(String baseSkey, String channelPk) {
        // Stores the skey under "channel-skey-share-<pk>" and returns what ChannelSkeyStore.save
        // returns. It returns false without writing when the skey is null or blank, or when the pk
        // is null.
        boolean result = false;
        if (baseSkey != null && !"".equals(baseSkey.trim())) {
            if (channelPk != null) {
                String key = this.skeyPrefixKey(channelPk);
                result = ChannelSkeyStore.save(key, baseSkey);
            }
        }
        return result;
    }

    /**
     * 读取指定频道的Skey对象
     *
     * @param channelPk  频道Pk
     * @return           skey值
     */
    String readChannelSkey(String channelPk) {
        // Reads the skey under the same key that isSkeyValid writes. doRequest attaches the value
        // only when it is non-blank.
        String key = this.skeyPrefixKey(channelPk);
        return ChannelSkeyStore.read(key);
    }

    boolean hasChannelSkey(String channelPk) {
        // Calls ChannelSkeyStore.remove on the channel's key and returns its result.
        // clearChannelCache relies on this call to drop the stored skey.
        String key = this.skeyPrefixKey(channelPk);
        return ChannelSkeyStore.remove(key);
    }

    /**
     * Builds the skey store key. For example, pk "400000" becomes "channel-skey-share-400000".
     */
    String skeyPrefixKey(String channelPk) {
        StringBuffer contentBuffer = new StringBuffer();
        contentBuffer.append("channel-skey-share-");
        contentBuffer.append(channelPk);
        return contentBuffer.toString();
    }

    /**
     * 更新板块订阅区,状态有变化的时候，通知订阅区更新
     *
     * @param blockString 订阅区内容文本
     * @param channelModel 频道对象
     */
    public void updateSubscribedBlock(String blockString, ChannelModel channelModel) {
        // Returns early for a null channel or an empty block list. The loop stops at the first
        // block whose channel pk matches, whether or not that block changed. A change posts a
        // BoxViewMarker on the default EventBus and persists the blocks.
        List<AppGetBlockResult> appGetBlockResultList = BlockManager.getInstance().getBlockResults();
        if (channelModel == null || appGetBlockResultList == null || appGetBlockResultList.isEmpty()) {
            return;
        }

        for (AppGetBlockResult appGetBlockResult : appGetBlockResultList) {
            ChannelModel oldChannel = appGetBlockResult.getmChannel();

            // The incoming channel's pk is the receiver of equals, and each block channel's pk is
            // read directly.
            if (channelModel.getPk().equals(oldChannel.getPk())) {
                boolean updated = ChannelUtils.updateFromJson(blockString, oldChannel);
                if (updated) {
                    // 通知订阅区更新
                    appGetBlockResult.setmChannel(oldChannel);
                    BoxViewMarker boxViewMarker = new BoxViewMarker();
                    EventBus.getDefault().post(boxViewMarker);
                    BlockManager.getInstance().persistBlocks();
                }
                break;
            }
        }
    }

    /**
     * 读取频道缓存
     *
     * @param channelModel 频道对象
     * @param batchNumber 指定的page
     * @return 缓存结果对象
     */
    public AppGetCacheArticlesResult readCachedArticles(ChannelModel channelModel, String batchNumber) {
        // Reads the batch file through readCachedJson and converts it with GsonUtils.
        String json = readCachedJson(channelModel, batchNumber);
        return GsonUtils.change2Object(json);
    }

    /**
     * 读取缓存的json（内部减少转化对象操作）
     *
     * @param channelModel 频道对象
     * @param batchNum 指定的page
     * @return String
     */
    public String readCachedJson(ChannelModel channelModel, String batchNum) {
        // Looks the file up with findFile rather than creating it. Because batchFileName derives
        // the name the same way, batch "0" here matches the file saveArticlesCache wrote for batch
        // "0".
        File file = this.cacheFile(channelModel, batchNum);
        return FileStorage.getInstance().readFile(file);
    }

    /**
     * 清理频道缓存
     *
     * @param channel 频道
     */
    public void clearChannelCache(ChannelModel channel) {
        // A null channel is a no-op. Otherwise it drops the skey and clears the channel directory
        // under both the storage path and the files path.
        if (channel == null) {
            return;
        }
        //sKey
        this.hasChannelSkey(channel.getPk());
        //删除缓存的文章（针对该频道）
        String channelDirectory = this.channelDirectory(channel.getPk());
        String tempDir = FileStorage.getInstance().storagePath(channelDirectory, this.context);
        FileStorage.getInstance().clearDirectory(tempDir);
        //删除news_index文件
        String dataDir = FileStorage.getInstance().filesPath(channelDirectory, this.context);
        FileStorage.getInstance().clearDirectory(dataDir);
    }

    /**
     * 生成和更新首页模型到缓存，并保存文章列表的page和size信息
     *
     * @param channelModel    频道对象
     * @param articlesResult  文章集结果
     * @return 生成首页模型是否完成
     */
    public boolean updateNewsIndex(ChannelModel channelModel, AppGetCacheArticlesResult articlesResult) {
        // Appends the pages of a normal result to the stored index and writes the index back. A
        // null or non-normal result returns false with no write. For example, a stored index of 3
        // pages and 1 batch plus a result with 2 configs adds pages 4 and 5 in batch 1, and the
        // totals become 5 pages and 2 batches.
        if (articlesResult == null || !articlesResult.isNormal()) {
            return false;
        }

        // readNewsIndex returns null when the file is missing or unreadable, so the counters then
        // start from a new model.
        NewsIndexModel newsIndexModel = this.readNewsIndex(channelModel);
        if (newsIndexModel == null) {
            newsIndexModel = new NewsIndexModel();
        }
        int pageCount = newsIndexModel.getCurTotalPageNum();
        int addBatch = newsIndexModel.getCurTotalBatchNum();
        HashMap<Integer, NewsIndexItemModel> indexItemModelHashMap = newsIndexModel.getNewsIndexItems();

        List<IpadConfigModel> articlesInfoModel = articlesResult.getIpadconfigs();
        if (articlesInfoModel != null && !articlesInfoModel.isEmpty()) {

            for (int i = 0; i < articlesInfoModel.size(); i++) {
                // 构造每一页的NewsIndexItemModel
                NewsIndexItemModel indexItemModel = new NewsIndexItemModel();
                indexItemModel.batchSelfIndex = addBatch;
                indexItemModel.batchInnerIndex = i;
                List<String> pkList = (articlesInfoModel.get(i)).getArticlesPkList();
                if (pkList != null) {
                    indexItemModel.batchSelfTotalNewsNum = pkList.size();
                } else {
                    indexItemModel.batchSelfTotalNewsNum = 0;
                }
                indexItemModel.page = pageCount + i + 1;
                indexItemModelHashMap.put(indexItemModel.page, indexItemModel);
            }
            newsIndexModel.setNewsIndexItems(indexItemModelHashMap);
            newsIndexModel.setCurTotalPageNum(pageCount + articlesInfoModel.size());
            addBatch++;
            newsIndexModel.setCurTotalBatchNum(addBatch);
        } else {
            // Without ipad configs, the whole article list is treated as one page.
            // batchSelfTotalNewsNum counts the articles, or is 0 when the list is null.
            NewsIndexItemModel indexItemModel = new NewsIndexItemModel();

            indexItemModel.batchInnerIndex = 0;
            indexItemModel.batchSelfIndex = addBatch;

            List<ArticleModel> mArticles = articlesResult.getArticles();
            indexItemModel.batchSelfTotalNewsNum = mArticles != null ? mArticles.size() : 0;

            // The page key here is the numeric batch number itself, while the page total only
            // grows by one. batchNum must parse as an integer: Integer.valueOf throws
            // NumberFormatException on null or non-numeric text.
            indexItemModel.page = Integer.valueOf(articlesResult.getBatchNum());
            indexItemModelHashMap.put(indexItemModel.page, indexItemModel);
            newsIndexModel.setNewsIndexItems(indexItemModelHashMap);

            addBatch = addBatch + 1;
            newsIndexModel.setCurTotalBatchNum(addBatch);

            pageCount = pageCount + 1;
            newsIndexModel.setCurTotalPageNum(pageCount);
        }
        // The return value is the result of the news_index write.
        return this.writeNewsIndex(newsIndexModel, channelModel);
    }

    /**
     * Serializes the whole index and overwrites the news_index file in the channel directory,
     * since the append flag is false.
     */
    public boolean writeNewsIndex(NewsIndexModel newsIndexModel, ChannelModel channelModel) {
        String channelDirectory = this.channelDirectory(channelModel.getPk());
        File file = FileStorage.getInstance().getOrCreateFile(channelDirectory, "news_index", this.context);
        String jsonContent = GsonUtils.change2Json(newsIndexModel);
        return FileStorage.getInstance().writeString(jsonContent, file, false);
    }

    /**
     * Any exception, such as a missing file, bad JSON or a null channel, is caught and yields
     * null. Callers treat null as no index yet.
     */
    public NewsIndexModel readNewsIndex(ChannelModel channelModel) {
        String content = null;
        try {
            String channelDirectory = this.channelDirectory(channelModel.getPk());
            File file = FileStorage.getInstance().findFile(channelDirectory, "news_index", this.context);
            content = FileStorage.getInstance().readFile(file);
            return GsonUtils.change2Obj(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes only when both arguments are non-null, the result has articles or newsgroup_info, and
     * a batch number is set. The file name comes from that batch number. Returns true once the
     * write call has been made.
     */
    public boolean saveArticlesCache(ChannelModel channelModel, AppGetCacheArticlesResult articlesModel) {
        boolean result = false;
        if (articlesModel != null && channelModel != null && (
                (articlesModel.getArticles() != null && !articlesModel.getArticles().isEmpty())
                        || articlesModel.getNewsgroup_info() != null)) {
            String articlesPage = articlesModel.getBatchNum();
            if (articlesPage != null) {
                String jsonContent = GsonUtils.change2Json(articlesModel);
                File file = this.batchCacheFile(channelModel, articlesPage);
                FileStorage.getInstance().writeString(jsonContent, file, false);
                result = true;
            }
        }
        return result;

    }

    /**
     * Lookup-only counterpart of batchCacheFile. Both use the same directory and hashed name, so
     * readers find what writers stored.
     */
    File cacheFile(ChannelModel channelModel, String batchNumber) {
        String channelDirectory;
        channelDirectory = this.channelDirectory(channelModel.getPk());
        String fileName = this.batchFileName(channelModel.getPk(), batchNumber);
        return FileStorage.getInstance().findFile(channelDirectory, fileName, this.context);
    }

    /**
     * Same path as cacheFile, but obtained through getOrCreateFile for writing.
     */
    protected File batchCacheFile(ChannelModel channelModel, String batchNumber) {
        String channelDirectory;
        channelDirectory = this.channelDirectory(channelModel.getPk());
        String fileName = this.batchFileName(channelModel.getPk(), batchNumber);
        return FileStorage.getInstance().getOrCreateFile(channelDirectory, fileName, this.context);
    }

    /**
     * Every per-channel file lives under ALL_CHANNEL_INFO_DIR plus the separator plus the pk. The
     * hot-ad files are also placed under the directory for "400000".
     */
    protected String channelDirectory(String pk) {
        StringBuilder bufferName = new StringBuilder(StoragePaths.ALL_CHANNEL_INFO_DIR);
        bufferName.append(File.separator);
        bufferName.append(pk);
        return bufferName.toString();
    }

    protected String batchFileName(String pkText, String batchNumber) {
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(pkText);
        nameBuffer.append("#-@");
        nameBuffer.append(batchNumber);
        return Md5Utils.md5Half(nameBuffer.toString());
    }

    /**
     * 请求数据
     * @param requestUrl
     * @param channelModel
     * @param skeyText
     * @param params
     * @return
     */
    ApiResult requestWithParams(String requestUrl, ChannelModel channelModel, String skeyText, HashMap<String, String> params) {
        String snsPk = null;
        if (channelModel.isSyn()) {
            snsPk = channelModel.getSns_pk();
        }
        //频道310000附加已添加的应用id
        if (channelModel != null && "310000".equals(channelModel.getPk())) {
            String appIds = AppService.getInstance().getAddedAppIds();
            params.put("app_ids", appIds);
        }
        return this.doRequest(requestUrl, channelModel.isNeedUserInfo(), snsPk, skeyText, params);
    }

    /**
     * Uses the given map itself, or a new one when it is null, so additions are visible to the
     * caller. Login adds default params over existing keys. A bound social account found by sns pk
     * adds _suid and _sucode. The skey is sent only when non-blank. The request always goes
     * through fetchWithFlag with the flag true.
     */
    private ApiResult doRequest(String requestUrl, boolean isLogin, String snsPk, String skeyText, HashMap<String, String> params) {

        SocialAccountBindModel bindAccount;
        HashMap map;
        if (params == null) {
            map = new HashMap<>();
        } else {
            map = params;
        }

        if (isLogin) {
            HashMap paramsByLogin = ApiParamsUtils.getDefaultParams(this.context);
            map.putAll(paramsByLogin);
        }
        //获取SNs帐号信息并添加参数
        if (snsPk != null && !"".equals(snsPk)) {
            bindAccount = SocialAccountUtils.getBindAccountByPk(this.context, snsPk);
            if (bindAccount != null) {
                String suid = bindAccount.getSuid();
                String sucode = bindAccount.getSucode();
                map.put("_suid", suid);
                map.put("_sucode", sucode);
            }
        }

        //skey添加
        if (skeyText != null && !"".equals(skeyText.trim())) {
            map.put("skey", skeyText);
        }
        return ApiClient.getInstance().fetchWithFlag(requestUrl, (HashMap<String, String>) map, true);
    }

    /**
     * 请求公共的Adhot 数据
     * @param requestUrl
     * @return
     */
    public AppGetADHotResult fetchAdHot(String requestUrl) {
        // Returns null on a null or unsuccessful response, leaving the cache untouched. On success
        // it stamps the current time as the object's last time and saves the result under its
        // request URL.
        AppGetADHotResult adModel = null;
        HashMap map = ApiParamsUtils.getDefaultParams(this.context);
        ApiResult resultInfo = ApiClient.getInstance().fetchWithFlag(requestUrl, map, true);
        if (resultInfo != null && resultInfo.isSuccess()) {
            adModel = new AppGetADHotResult();
            adModel = AppBasicProResult.convertFromWebResult(adModel, resultInfo);
            adModel.setObjectLastTime(System.currentTimeMillis());
            this.saveAdHot(requestUrl, adModel);
        }
        return adModel;
    }

    /**
     * 保存Hotad对象到缓存
     * @param key
     * @param adHot
     * @return 保存结果
     */
    public boolean saveAdHot(String key, AppBasicProResult adHot) {

        // Stores the hot-ad JSON under channel "400000", in a file named by md5Half of the key,
        // overwriting any earlier value. fetchAdHot passes the request URL as the key.
        String channelPath = this.channelDirectory("400000");
        String partFileName = Md5Utils.md5Half(key);
        File sourceFile = FileStorage.getInstance().getOrCreateFile(channelPath, partFileName, this.context);
        return FileStorage.getInstance().writeString(adHot.toJson(), sourceFile, false);
    }

    /**
     * 读取缓存的Hotad对象
     * @param key
     * @return AppGetADHotResult
     */
    public AppGetADHotResult readAdHot(String key) {
        // Reads from the same path that saveAdHot writes, so readAdHot(url) returns what
        // fetchAdHot(url) last saved. It returns null when no file is obtained or the content is
        // empty.
        AppGetADHotResult adHot = null;
        String channelPath = this.channelDirectory("400000");
        String partFileName = Md5Utils.md5Half(key);
        File sourceFile = FileStorage.getInstance().getOrCreateFile(channelPath, partFileName, this.context);
        String cache = null;
        if (sourceFile != null) {
            cache = FileStorage.getInstance().readFile(sourceFile);
            if (!TextUtils.isEmpty(cache)) {
                adHot = new AppGetADHotResult();
                adHot = AppBasicProResult.convertFromJsonString(adHot, cache);
            }
        }
        return adHot;
    }

    /**
     * 离线下载（离线导入、日常下载）时间。
     *
     * @param pk
     */
    public boolean markOfflineDownloaded(String pk) {
        // Merges offline_download_time, in current milliseconds as text, into the update record.
        // An empty pk returns false. checkExpired uses this time as the start of a grace window.
        if (!TextUtils.isEmpty(pk)) {
            long now = System.currentTimeMillis();
            Bundle result = new Bundle();
            result.putString("offline_download_time", String.valueOf(now));
            return this.mergeUpdateInfo(pk, result);
        }
        return false;
    }

    /**
     * 清除最后一次离线下载时间。
     */
    public void clearOfflineTime(@NonNull String pk) {
        // Removes only offline_download_time and rewrites the record. A missing or unreadable
        // record leaves nothing to change. With the key gone, checkExpired treats the offline time
        // as 0.
        if (TextUtils.isEmpty(pk)) return;

        JSONObject jsonObject = readUpdateInfo(pk);
        if (jsonObject == null) return;

        jsonObject.remove("offline_download_time");
        this.writeUpdateInfo(pk, jsonObject);
    }

    /**
     * 常规请求更新时间。不带刷新时间间隔（服务端没有给刷新间隔时）
     *
     * @param pk
     */
    public boolean markUsualDownloaded(String pk) {
        // "-1" is the marker that tells markDownloadTime not to store a refresh interval.
        return markDownloadTime(pk, "-1");
    }

    /**
     * 常规请求更新时间。带刷新间隔
     *
     * @param pk
     * @param refreshInterval
     */
    public boolean markDownloadTime(String pk, String refreshInterval) {
        // Stores usual_download_time as the current milliseconds, plus the refresh interval unless
        // it is "-1". A null interval is not "-1", so it reaches mergeUpdateInfo as a null value,
        // and JSONObject.put with null removes refresh_interval.
        if (!TextUtils.isEmpty(pk)) {
            long now = System.currentTimeMillis();
            Bundle result = new Bundle();
            result.putString("usual_download_time", String.valueOf(now));
            if (!"-1".equals(refreshInterval)) {
                result.putString("refresh_interval", refreshInterval);
            }
            return this.mergeUpdateInfo(pk, result);
        }
        return false;
    }

    /**
     * Returns null when the file content is null or is not valid JSON; the JSONException is
     * printed.
     */
    public JSONObject readUpdateInfo(@NonNull String pk) {
        JSONObject result = null;
        try {
            String channelDirectory = this.channelDirectory(pk);
            File file = FileStorage.getInstance().findFile(channelDirectory, "channel_update_info", this.context);
            String content = FileStorage.getInstance().readFile(file);
            if (content != null) {
                result = new JSONObject(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rewrites the whole channel_update_info file with the given object.
     */
    void writeUpdateInfo(@NonNull String pk, JSONObject jsonObject) {
        String channelDirectory = this.channelDirectory(pk);
        File file = FileStorage.getInstance().getOrCreateFile(channelDirectory, "channel_update_info", this.context);
        FileStorage.getInstance().writeString(jsonObject.toString(), file, false);
    }

    /**
     * Read-modify-write of the update record. Existing keys are kept, and the bundle's keys
     * overwrite same-named ones. For example, {usual_download_time:"100"} plus an offline bundle
     * keeps both keys. Returns true once written, or false on JSONException.
     */
    boolean mergeUpdateInfo(@NonNull String pk, Bundle result) {
        try {
            JSONObject updateInfo = readUpdateInfo(pk);
            if (updateInfo == null) {
                updateInfo = new JSONObject();
            }

            // Stamping the current device version on every merge lets the expiry checks treat a
            // record written by another version as expired.
            updateInfo.put("api_version", DeviceParams.getInstance().versionFloat);

            Set<String> set = result.keySet();

            for (String key : set) {
                updateInfo.put(key, result.getString(key));
            }
            this.writeUpdateInfo(pk, updateInfo);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 常规请求是否到了经典过期时间。
     * <p/>
     * 经典过期时间：1天
     *
     * @param pk
     * @return
     */
    public boolean isUsualDownloadExpired(@NonNull String pk) {
        JSONObject updateInfo = readUpdateInfo(pk);
        if (updateInfo == null) {
            return true;
        }

        String apiVersion = updateInfo.optString("api_version", null);
        long usualTime = Long.valueOf(updateInfo.optString("usual_download_time", "0"));

        if (!DeviceParams.getInstance().versionFloat.equals(apiVersion)) {
            return true;
        }

        // 24*60*60*1000 is 86,400,000, which still fits in int before widening to long.
        long DAY_MILLISECONDS = 24 * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        long timeDifference = now - usualTime;
        return timeDifference > DAY_MILLISECONDS || timeDifference < 0;
    }

    /**
     * 频道400000的常规请求是否超过指定时长。
     *
     * @param defaultDiff
     * @return
     */
    public boolean isDefaultExpired(long defaultDiff) {
        // Same rule as isUsualDownloadExpired, but fixed to channel "400000" and using the
        // caller's threshold in milliseconds.
        JSONObject updateInfo = readUpdateInfo("400000");
        if (updateInfo == null) {
            return true;
        }

        String apiVersion = updateInfo.optString("api_version", null);
        long usualTime = Long.valueOf(updateInfo.optString("usual_download_time", "0"));

        if (!DeviceParams.getInstance().versionFloat.equals(apiVersion)) {
            return true;
        }

        long now = System.currentTimeMillis();
        long timeDifference = now - usualTime;
        return timeDifference > defaultDiff || timeDifference < 0;
    }

    public boolean isHourExpired(@NonNull String pk) {
        // 60*60*1000 is 3,600,000 ms. A server refresh interval may replace this threshold inside
        // checkExpired.
        return isExpiredAfter(pk, 60 * 60 * 1000);
    }

    /**
     * 五分钟之后过期
     */
    public boolean isFiveMinuteExpired(@NonNull String pk) {
        // 5*60*1000 is 300,000 ms. A server refresh interval may replace this threshold inside
        // checkExpired.
        return isExpiredAfter(pk, 5 * 60 * 1000);
    }

    /**
     * 判断最后刷新时间距离之后是否过期
     *
     * @param pk         频道pk
     * @param alterTime  过期时长
     * @return 是否过期
     */
    public boolean isExpiredAfter(@NonNull String pk, long alterTime) {
        // 21,600,000 ms is 6 hours of grace after an offline download. usual is false, so a stored
        // refresh_interval may replace alterTime.
        long expiredTime = 21600000; //离线下载后6小时内不过期
        return checkExpired(pk, false, alterTime, expiredTime);
    }

    /**
     * 判断最后刷新时间距离之后是否过期
     *
     * @param pk         频道pk
     * @param usual      是否忽略服务端给的刷新间隔
     * @param alterTime  过期时长
     * @return 是否过期
     */
    public boolean isExpiredAfter(@NonNull String pk, boolean usual, long alterTime) {
        // Same as the two-argument form, but the caller decides whether the stored
        // refresh_interval is ignored.
        long expiredTime = 21600000; //离线下载后6小时内不过期
        return checkExpired(pk, usual, alterTime, expiredTime);
    }

    /**
     * 判断最后刷新时间距离之后是否过期
     *
     * @param pk            频道pk
     * @param usual         是否忽略服务端给的刷新间隔
     * @param alterTime     过期时长
     * @param defaultErTime 离线下载后不过期的时长
     * @return 是否过期
     */
    private boolean checkExpired(@NonNull String pk, boolean usual, long alterTime, long defaultErTime) {
        // Returns true for an empty pk, a missing record or a version mismatch. Unless usual is
        // set, a positive refresh_interval in seconds replaces alterTime, converted to
        // milliseconds and capped at one hour. For example, "600" becomes 600,000 ms, and "7200"
        // becomes 7,200,000 ms, which is capped to 3,600,000.
        if (TextUtils.isEmpty(pk)) {
            return true;
        }

        JSONObject updateInfo = readUpdateInfo(pk);
        if (updateInfo == null) {
            return true;
        }

        String apiVersion = updateInfo.optString("api_version", null);
        String deviceVersion = DeviceParams.getInstance().versionFloat;
        if (!deviceVersion.equals(apiVersion)) {
            return true;
        }

        long usualTime = 0;
        long offlineTime = 0;
        // If the usual time fails to parse, the outer catch sets it to 0 and offlineTime stays 0.
        // If only the offline time or the interval fails, the values parsed before the failure are
        // kept and alterTime is left unchanged.
        try {
            usualTime = Long.valueOf(updateInfo.optString("usual_download_time", "0"));
            try {
                offlineTime = Long.valueOf(updateInfo.optString("offline_download_time", "0"));

                if (!usual) {
                    long interval = Long.valueOf(updateInfo.optString("refresh_interval", "0"));//单位s
                    if (interval > 0) {
                        long checkExpired = interval * 1000;
                        if (checkExpired > 3600000L) checkExpired = 3600000L;
                        alterTime = checkExpired;
                    }
                }
            } catch (NumberFormatException e) {
                // 离线时间或刷新间隔无法解析时沿用已有值
            }
        } catch (NumberFormatException e) {
            usualTime = 0;
        }

        long now = System.currentTimeMillis();
        // 离线下载后的一段时间内不视为过期
        if (now - offlineTime > defaultErTime) {
            long timeDifference = now - usualTime;
            // A negative difference, meaning a stored time later than now, counts as expired, as
            // do differences beyond the threshold.
            return timeDifference > alterTime || timeDifference < 0;
        }
        return false;
    }

    /**
     * 进入频道:为脱离频道时恢复浏览位置做准备。
     *
     * @param channelModel
     * @param lastPage     首页当前所在位置
     */
    public void saveRestoreInfo(ChannelModel channelModel, int lastPage, int articleIndex, int tabIndex) {
        // Overwrites channel_restore_info with lastPage, the current time as lastTime,
        // articleIndex and tabIndex. readRestoreInfo returns these four values in that order.
        String channelDirectory = this.channelDirectory(channelModel.getPk());
        Map element = new HashMap();
        element.put("lastPage", lastPage);
        element.put("lastTime", System.currentTimeMillis());
        element.put("articleIndex", articleIndex);
        element.put("tabIndex", tabIndex);

        JSONObject restoreInfo = new JSONObject(element);

        File file = FileStorage.getInstance().getOrCreateFile(channelDirectory, "channel_restore_info", this.context);
        FileStorage.getInstance().writeString(restoreInfo.toString(), file, false);
    }

    /**
     * 读取频道为了为退出频道时恢复浏览位置而保存的数据。
     *
     * @param channelModel
     * @return 返回频道为了为退出频道时恢复浏览位置而保存的数据，包括：
     * int long int int
     * lastPage, lastTime, articleIndex, tabIndex
     */
    public Object[] readRestoreInfo(ChannelModel channelModel) {
        // Returns {int lastPage, long lastTime, int articleIndex, int tabIndex}, so callers cast
        // by position. Missing keys read as 0. Returns null when no file is obtained, the content
        // is null, or the JSON is malformed (the exception is printed).
        JSONObject restoreInfo = null;
        String channelDirectory = this.channelDirectory(channelModel.getPk());
        String content = null;

        File file = FileStorage.getInstance().getOrCreateFile(channelDirectory, "channel_restore_info", this.context);
        if (file == null) {
            return null;
        }
        content = FileStorage.getInstance().readFile(file);

        if (content != null) {
            try {
                restoreInfo = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (restoreInfo != null) {
            return new Object[]{
                    restoreInfo.optInt("lastPage"),
                    restoreInfo.optLong("lastTime"),
                    restoreInfo.optInt("articleIndex", 0),
                    restoreInfo.optInt("tabIndex", 0)};
        } else {
            return null;
        }
    }

    /**
     * 根据指定url获取文章列表
     * @param url
     * @param channel
     * @param batchNum
     * @param needRequestCache 是否需要缓存请求来的数据
     * @param params 参数列表
     * @return
     */
    private AppGetCacheArticlesResult requestArticles(String url, ChannelModel channel, String batchNum, boolean needRequestCache, HashMap<String, String> params) {
        ApiResult apiResult;
        AppGetCacheArticlesResult articlesResult = null;
        if(channel!=null){
            // Passing null as the skey means doRequest adds no skey field for batch requests.
            apiResult = this.requestWithParams(url, channel, null, params);
            if (apiResult != null) {
                articlesResult = new AppGetCacheArticlesResult();
                articlesResult.fillWithWebServiceResult(apiResult);
            }
            // apiResult is non-null here, because articlesResult is only created when the response
            // exists.
            if (articlesResult != null && articlesResult.isNormal()) {
                JSONObject dataJson = apiResult.getDataJson();
                articlesResult.fillWithJSONObject(dataJson);
                articlesResult.setBatchNum(batchNum);
                if (needRequestCache) {
                    // 保存请求到的文章集
                    saveArticlesCache(channel, articlesResult);
                    updateNewsIndex(channel, articlesResult);//生成首页模型并写入到缓存文件中去
                }
            }
        }
        return articlesResult;
    }
}
