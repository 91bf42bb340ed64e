/*
 * Loads a channel's article results and its top-tab info, choosing between the network and an
 * on-disk cache. The article loaders turn the tab's block info into a ChannelModel through
 * AdLinkRouter, then call the inherited expiry, fetch and cache-read helpers; each needs a
 * non-null tabInfoModel. Top-tab info is kept per channel in a file named from the channel pk and
 * the URL's half MD5, stamped with its save time. It is reread until it is an hour old, after
 * which a successful fetch replaces it.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppTopTabInfoResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;

import java.io.File;
import java.util.HashMap;

/**
 * 基于 ChannelCacheManager 的频道文章缓存管理类
 */
public class ChannelCacheLoader extends ChannelCacheManager {

    public ChannelCacheLoader(Context context) {
        super(context);
    }

    /**
     * 根据栏目来获取文章
     *
     * @param tabInfoModel 指定栏目
     * @param pageIndex    未使用
     * @return 栏目文章信息列表
     */
    public AppGetCacheArticlesResult loadArticles(ArticleTabInfoModel tabInfoModel, int pageIndex) {
        BlockInfoModel blockInfoModel = tabInfoModel.getBlock_info();
        if (blockInfoModel == null) {
            return null;
        }
        ChannelModel channelModel = AdLinkRouter.toChannelModel(blockInfoModel);
        AppGetCacheArticlesResult appGetCacheArticlesResult = null;
        // Unless isFiveMinuteExpired reports the channel pk as expired, only the cache is read;
        // after expiry a fetch is tried, but only while connected.
        if (isFiveMinuteExpired(channelModel.getPk())) {
            if (NetworkUtils.isNetworkConnected(context)) {
                appGetCacheArticlesResult = this.fetchChannelArticles(channelModel);
            }
            // 请求失败或结果异常时改读缓存
            if (appGetCacheArticlesResult == null
                    || !appGetCacheArticlesResult.isBackIssue()
                    && !appGetCacheArticlesResult.isNormal()) {
                appGetCacheArticlesResult = this.readCachedArticles(channelModel, "0");
            }
        } else {
            appGetCacheArticlesResult = this.readCachedArticles(channelModel, "0");
        }
        return appGetCacheArticlesResult;
    }

    /**
     * 网络可用时请求指定栏目的文章
     *
     * @param tabInfoModel 指定栏目
     * @return 栏目文章信息，无网络时为空
     */
    public AppGetCacheArticlesResult loadCachedArticles(ArticleTabInfoModel tabInfoModel) {
        // Never reads the cache: returns the fetched result when connected, and null when offline
        // or when block info is missing.
        AppGetCacheArticlesResult appGetCacheArticlesResult = null;
        BlockInfoModel blockInfoModel = tabInfoModel.getBlock_info();
        if (blockInfoModel == null) {
            return null;
        }
        ChannelModel channelModel = AdLinkRouter.toChannelModel(blockInfoModel);
        if (NetworkUtils.isNetworkConnected(context)) {
            appGetCacheArticlesResult = this.fetchChannelArticles(channelModel);
        }
        return appGetCacheArticlesResult;
    }

    /**
     * 先读取缓存的文章列表，没有时再通过 url 获取
     *
     * @param tabInfoModel   指定栏目
     * @param url            请求的 url
     * @param offlineMkupKey 读取缓存和请求时使用的 key
     * @return 文章列表
     */
    public AppGetCacheArticlesResult loadArticlesWithFallback(ArticleTabInfoModel tabInfoModel, String url, String offlineMkupKey) {
        BlockInfoModel blockInfoModel = tabInfoModel.getBlock_info();
        if (blockInfoModel == null) {
            return null;
        }
        ChannelModel channelModel = AdLinkRouter.toChannelModel(blockInfoModel);
        // The network is used only when the cache read returns null, so any cached result found
        // for offlineMkupKey is returned instead of a fetch.
        AppGetCacheArticlesResult appGetCacheArticlesResult = this.readCachedArticles(channelModel, offlineMkupKey);
        if (appGetCacheArticlesResult == null) {
            appGetCacheArticlesResult = this.fetchArticlesByUrl(url, channelModel, offlineMkupKey);
        }
        return appGetCacheArticlesResult;
    }

    /**
     * 获取置顶栏目
     *
     * @param channelModel 栏目
     * @param topTabUrl    获取置顶栏目的url
     * @return 置顶栏目
     */
    public AppTopTabInfoResult getTopTabInfo(ChannelModel channelModel, String topTabUrl) {
        // A null or empty URL returns null before any cache file is touched, since the URL feeds
        // the cache file name.
        if (TextUtils.isEmpty(topTabUrl)) {
            return null;
        }
        AppTopTabInfoResult topTabInfoResult = this.readTopTabInfoCache(channelModel, topTabUrl);
        // 缓存保留一小时
        boolean isExpire = this.isTopTabInfoExpired(topTabInfoResult, 3600000L);
        if (!AppBasicProResult.isNormal(topTabInfoResult) || topTabInfoResult.getTop_tab_info() == null || isExpire) {
            // A fetch is kept only if it is normal; otherwise the cached result, possibly stale or
            // null, is returned, so a failed request never discards the cache.
            AppTopTabInfoResult fetchedResult = this.fetchTopTabInfo(channelModel, topTabUrl);
            if (AppBasicProResult.isNormal(fetchedResult)) {
                return fetchedResult;
            }
        }
        return topTabInfoResult;
    }

    /**
     * 读取置顶栏目缓存
     *
     * @param channelModel 频道
     * @param topTabUrl    获取置顶栏目的url
     * @return 置顶栏目
     */
    private AppTopTabInfoResult readTopTabInfoCache(ChannelModel channelModel, String topTabUrl) {
        // The path comes from the channel pk plus half of the URL's MD5, so each top-tab URL gets
        // its own file per channel; saveTopTabInfo builds the same path, which is how saved data
        // is found again.
        String md5 = Md5Utils.md5Half(topTabUrl);
        String channelCacheDir = this.channelDirectory(channelModel.getPk());
        String batchFileName = this.batchFileName(channelModel.getPk(), md5);
        File topTabInfoCache = FileStorage.getInstance().getOrCreateFile(channelCacheDir, batchFileName, this.context);
        AppTopTabInfoResult topTabInfoResult = null;
        if (topTabInfoCache != null) {
            String cacheJson = FileStorage.getInstance().readFile(topTabInfoCache);
            // Empty file content leaves the result null, the same as having no cache.
            if (!TextUtils.isEmpty(cacheJson)) {
                topTabInfoResult = AppTopTabInfoResult.convertFromJsonString(new AppTopTabInfoResult(), cacheJson);
            }
        }
        return topTabInfoResult;
    }

    /**
     * 请求置顶栏目数据
     *
     * @param channelModel 频道
     * @param topTabUrl    获取置顶栏目的url
     * @return 返回了就是不为空，没返回就是为空
     */
    private AppTopTabInfoResult fetchTopTabInfo(ChannelModel channelModel, String topTabUrl) {
        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(this.context);

        ApiResult apiResult = ApiClient.getInstance().fetchWithParams(topTabUrl, defaultParams);
        AppTopTabInfoResult topTabInfoResult = null;
        // Only a successful ApiResult is converted; a null or failed one makes this return null.
        if (apiResult != null && apiResult.isSuccess()) {
            topTabInfoResult = AppTopTabInfoResult.convertFromWebResult(new AppTopTabInfoResult(), apiResult);
            topTabInfoResult.setObjectLastTime(System.currentTimeMillis());
            // A result without top_tab_info is still returned but not written, so the older cache
            // file stays in place.
            if (topTabInfoResult.getTop_tab_info() != null) {
                saveTopTabInfo(channelModel, topTabUrl, topTabInfoResult);
            }
        }
        return topTabInfoResult;
    }

    /**
     * 保存置顶栏目数据
     *
     * @param channelModel    频道
     * @param topTabUrl       url
     * @param apiBaseProModel 置顶栏目数据
     */
    void saveTopTabInfo(ChannelModel channelModel, String topTabUrl, AppBasicProResult apiBaseProModel) {
        // objectLastTime is set before serializing, so the stored JSON carries the save time that
        // isTopTabInfoExpired later measures against.
        String md5 = Md5Utils.md5Half(topTabUrl);
        String channelDir = this.channelDirectory(channelModel.getPk());
        String batchFileName = this.batchFileName(channelModel.getPk(), md5);
        apiBaseProModel.setObjectLastTime(System.currentTimeMillis());
        File topTabFile = FileStorage.getInstance().getOrCreateFile(channelDir, batchFileName, this.context);
        FileStorage.getInstance().writeString(apiBaseProModel.toJson(), topTabFile, false);
    }

    /**
     * 置顶栏目数据是否过期
     *
     * @param result      置顶栏目结果
     * @param expiredTime 保留时间
     * @return 是否过期
     */
    private boolean isTopTabInfoExpired(AppBasicProResult result, long expiredTime) {
        // A null result counts as expired. Otherwise the age is now minus the stored time, and
        // only an age strictly above expiredTime expires, so an age of exactly one hour still
        // counts as fresh.
        if (result == null) {
            return true;
        }
        long lastTime = System.currentTimeMillis() - result.getObjectLastTime();
        return lastTime > expiredTime;
    }
}
