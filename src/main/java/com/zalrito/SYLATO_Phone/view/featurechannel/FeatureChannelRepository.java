/*
 * Serves feature-channel pages from a per-channel file cache and from the network, using the
 * context and networkManager inherited from ChannelCacheManager. Its three entry points, called by
 * FeatureChannelLoader, differ in order. loadCacheFirst returns a cache entry up to five minutes
 * old and refetches otherwise, loadNetworkFirst uses any normal cache entry with no age check, and
 * refreshFromNetwork always fetches. fetchFromNetwork adds login and push-token parameters and
 * writes each successful result back to the cache. Cache files sit in a folder named by pk, with
 * one file per URL named by Md5Utils.md5Half of that URL.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppFeatureChannelResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.pushpro.HuaweiPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.MeizuPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.OppoPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.PushTokenHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.XiaomiPushManager;

import java.io.File;
import java.util.HashMap;

/**
 * 频道数据仓库
 */
public class FeatureChannelRepository extends ChannelCacheManager {
    public FeatureChannelRepository(Context context) {
        super(context);
    }

    /**
     * 缓存优先
     */
    public AppFeatureChannelResult loadCacheFirst(ChannelModel channelModel, String pk, String apiUrl) {
        // The result is never null: a missing or empty cache file yields a new, unfilled
        // AppFeatureChannelResult.
        AppFeatureChannelResult basicProResult = this.readFromCache(pk, apiUrl);
        if (AppBasicProResult.isNormal(basicProResult)) {
            // A normal cache entry younger than five minutes is returned without any network call.
            if (!this.isExpired(this.context, basicProResult)) {
                return basicProResult;
            }

            // For a stale entry the network is tried; if that fails, the stale cached result is
            // still returned.
            AppFeatureChannelResult tempResult = this.fetchFromNetwork(channelModel, pk, apiUrl);
            if (AppBasicProResult.isNormal(tempResult)) {
                //更新成功
                basicProResult = tempResult;
                String cachePath = FileStorage.getInstance().storagePath(this.getCachePath(pk), context);
                // The channel's folder is cleared before the save, so only the file for apiUrl is
                // written back afterwards.
                FileStorage.getInstance().clearDirectory(cachePath);
                this.saveToCache(apiUrl, pk, basicProResult);
            }
        } else {
            // With no normal cache entry, the network result is used when normal; otherwise the
            // unfilled cache result is returned.
            AppFeatureChannelResult tempResult = this.fetchFromNetwork(channelModel, pk, apiUrl);
            if (AppBasicProResult.isNormal(tempResult)) {
                basicProResult = tempResult;
            }
        }

        return basicProResult;
    }

    /**
     * 缓存无效时从网络获取
     */
    public AppFeatureChannelResult loadNetworkFirst(ChannelModel channelModel, String pk, String apiUrl) {
        AppFeatureChannelResult basicProResult = this.readFromCache(pk, apiUrl);
        // Any normal cache entry is returned whatever its age, so only a missing or unreadable
        // entry reaches the network.
        if (!AppBasicProResult.isNormal(basicProResult)) {
            //get from network
            AppFeatureChannelResult tempResult = this.fetchFromNetwork(channelModel, pk, apiUrl);
            if (AppBasicProResult.isNormal(tempResult)) {
                basicProResult = tempResult;
            }
        }

        return basicProResult;
    }

    /**
     * 刷新
     */
    public AppFeatureChannelResult refreshFromNetwork(ChannelModel channelModel, String pk, String apiUrl) {
        // The network is always hit; on failure the unfilled result is returned and the cache is
        // left as it was.
        AppFeatureChannelResult basicProResult = this.fetchFromNetwork(channelModel, pk, apiUrl);
        if (AppBasicProResult.isNormal(basicProResult)) {
            //更新缓存
            String cachePath = FileStorage.getInstance().storagePath(this.getCachePath(pk), context);
            FileStorage.getInstance().clearDirectory(cachePath);

            this.saveToCache(apiUrl, pk, basicProResult);
        }

        return basicProResult;
    }

    /**
     * 从网络获取数据
     */
    AppFeatureChannelResult fetchFromNetwork(ChannelModel channelModel, String pk, String url) {
        AppFeatureChannelResult basicProResult = new AppFeatureChannelResult();

        // User-specific parameters are requested only when a channel model is given and reports
        // that it needs user info.
        HashMap<String, String> params = ApiParamsUtils.getParamsByLogin(channelModel != null && channelModel.isNeedUserInfo(), this.context);

        // 获取华为推送push token
        if (HuaweiPushManager.isSupported(this.context)) {
            // The checks run in order and only the first match adds a device token and os_type; if
            // none match, neither parameter is sent.
            params.put("device_token", PushTokenHelper.getToken(this.context));
            params.put("os_type", "EMUI");
        } else if (XiaomiPushManager.isMiui(this.context)) {
            // 获取小米推送push token
            params.put("device_token", PushTokenHelper.getToken(this.context));
            params.put("os_type", "MIUI");
        } else if (OppoPushManager.isSupported(this.context)) {
            // 获取Oppo推送push token
            params.put("device_token", PushTokenHelper.getToken(this.context));
            params.put("os_type", "ColorOS");
        } else if (MeizuPushManager.isPushEnabled(this.context)) {
            // 获取 魅族推送push token
            params.put("device_token", PushTokenHelper.getToken(this.context));
            params.put("os_type", "Flyme");
        }

        ApiResult apiResult = this.networkManager.fetchWithParams(url, params);

        // A null or unsuccessful response leaves the new, empty result from the first line, which
        // then fails the callers' isNormal checks.
        if (apiResult != null) {
            if (apiResult.isSuccess()) {
                basicProResult = AppBasicProResult.convertFromWebResult(basicProResult, apiResult);
                //save to cache
                basicProResult.setObjectLastTime(System.currentTimeMillis());
                this.saveToCache(url, pk, basicProResult);
            }
        }

        return basicProResult;
    }

    /**
     * 保存缓存
     */
    void saveToCache(String apiUrl, String pk, AppFeatureChannelResult result) {
        // The save time becomes the object's last time, and isExpired later measures the entry's
        // age from it.
        result.setObjectLastTime(System.currentTimeMillis());

        // The file is found by the pk folder and the hashed URL, so each page URL of a channel has
        // its own file.
        File cacheFile = FileStorage.getInstance().getOrCreateFile(getCachePath(pk), getCacheKey(apiUrl), context);

        // The final argument false is passed to writeString together with the full JSON of the
        // result.
        FileStorage.getInstance().writeString(result.toJson(), cacheFile, false);
    }

    /**
     * 读取缓存
     */
    AppFeatureChannelResult readFromCache(String pk, String apiUrl) {
        AppFeatureChannelResult basicProResult = new AppFeatureChannelResult();

        // Because getOrCreateFile is used, a cache miss can leave an empty file behind; its empty
        // content skips parsing.
        File cacheFile = FileStorage.getInstance().getOrCreateFile(this.getCachePath(pk), this.getCacheKey(apiUrl), context);
        if (cacheFile != null) {
            String content = FileStorage.getInstance().readFile(cacheFile);
            if (!TextUtils.isEmpty(content)) {
                basicProResult = AppBasicProResult.convertFromJsonString(basicProResult, content);
            }
        }

        return basicProResult;
    }

    /**
     * 是否过期（5分钟）
     */
    public boolean isExpired(Context context, AppFeatureChannelResult result) {
        // 300000 ms is five minutes, and the comparison is strict. An entry saved at time t is
        // fresh at t + 300000 ms and expired at t + 300001 ms. The context parameter is not used.
        return 300000L < (System.currentTimeMillis() - result.getObjectLastTime());
    }

    /**
     * 缓存文件夹
     */
    String getCacheDir() {
        return StoragePaths.ALL_CHANNEL_INFO_DIR;
    }


    String getCacheKey(String key) {
        return Md5Utils.md5Half(key);
    }

    /**
     * 每个频道使用独立缓存文件夹
     */
    String getCachePath(String pk) {
        // For pk "42" this gives StoragePaths.ALL_CHANNEL_INFO_DIR, a separator, then "42".
        return this.getCacheDir() + File.separator + pk;
    }
}
