/*
 * Loads channel choice and tab results through a one-day file cache. Each load reads the cached
 * JSON for the channel id and checks its age and the force-refresh setting. It then either fetches
 * synchronously and saves the result, or returns the cache and refreshes it on the thread pool.
 * The network client, the file helper and the context come from BaseService.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelChoiceResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelTabResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListFragment;

import java.io.File;
import java.util.Map;

/**
 * 数据仓库类，负责从网络拉、读、写数据
 */
public class ChannelDataRepository extends BaseService {


    ChannelDataRepository(Context context) {
        super(context);
    }


    /**
     * A missing, day-old or force-refreshed cache is fetched synchronously on the caller's thread.
     * Otherwise the cached copy is returned and refreshed in the background, kept only when the
     * request succeeds. A synchronous result is saved even when the request failed, as an empty
     * object stamped with the current time.
     */
    public ChannelChoiceResult loadChannelChoice(final String channelId) {
        ChannelChoiceResult result = readChoiceCache(channelId);

        boolean isExpired = isCacheExpired(result, ChannelListFragment.ONE_DAY_MILLIS);
        if (isExpired) {
            result = fetchChoiceFromWeb(channelId);
            saveChoiceCache(channelId, result);
        } else {
            // 本次返回缓存结果，后台从网络拉取并更新缓存
            ThreadPoolManager.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    // The background result is only written to disk; the caller already has the
                    // cached copy and sees the new data on its next load.
                    ChannelChoiceResult webResult =fetchChoiceFromWeb(channelId);
                    if (AppBasicProResult.isNormal(webResult)) {
                        saveChoiceCache(channelId, webResult);
                    }
                }
            });
        }
        return result;
    }

    /**
     * A null or unsuccessful response yields a new empty result rather than null, and that empty
     * object is what the synchronous path saves.
     */
    private ChannelChoiceResult fetchChoiceFromWeb(String channelId){
        // 从网拉取最新数据
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        ApiResult value = networkManager.fetchWithParams(channelId,params);
        ChannelChoiceResult resultW = new ChannelChoiceResult();
        boolean success = value != null && value.isSuccess();
        if (success) {
            return AppBasicProResult.convertFromWebResult(resultW, value);
        }
        return resultW;
    }


    /**
     * The file is named by md5Half of the channel id inside the newBlock folder. It returns null
     * when the file cannot be obtained or is empty, and isCacheExpired treats null as expired.
     */
    private ChannelChoiceResult readChoiceCache(String channelId) {
        String channelUrlMd5 = Md5Utils.md5Half(channelId);

        File channelFile = helper.getOrCreateFile("newBlock", channelUrlMd5, context);
        if (channelFile != null) {
            String content = helper.readFile(channelFile);
            if (!TextUtils.isEmpty(content)) {
                ChannelChoiceResult cacheResult = new ChannelChoiceResult();
                return AppBasicProResult.convertFromJsonString(cacheResult, content);
            }
        }
        return null;
    }

    /**
     * Stamps the current time before serialising, so the age check counts from the last write,
     * including writes of empty results after a failed request.
     */
    private void saveChoiceCache(String channelId, AppBasicProResult data) {
        String channelUrlMd5 = Md5Utils.md5Half(channelId);
        data.setObjectLastTime(System.currentTimeMillis());

        File channelFile = helper.getOrCreateFile("newBlock", channelUrlMd5, context);
        helper.writeString(data.toJson(), channelFile, false);
    }


    /**
     * 检查缓数据是否过期
     */
    private boolean isCacheExpired(AppBasicProResult result, long expiredTime) {
        // Age is now minus the stored stamp. The cache counts as stale when the age exceeds
        // expiredTime or the force-refresh setting is on, so that setting overrides even a fresh
        // cache.
        if (result == null) {
            return true;
        }

        long lastTime = System.currentTimeMillis() - result.getObjectLastTime();
        boolean isOverInterval = lastTime > expiredTime;

        return isOverInterval || AppSettings2.getInstance(context).isForceRefreshChannelList();
    }

    /**
     * Same flow as loadChannelChoice for tab data. Results are written through saveChoiceCache,
     * which uses the same newBlock/md5Half(channelId) file that readTabCache reads.
     */
    public ChannelTabResult loadChannelTab(final String channelId) {
        ChannelTabResult result = readTabCache(channelId);

        boolean isExpired = isCacheExpired(result, ChannelListFragment.ONE_DAY_MILLIS);
        if (isExpired) {
            result = fetchTabFromWeb(channelId);
            saveChoiceCache(channelId, result);
        } else {
            // 本次返回缓存结果，后台从网络拉取并更新缓存
            ThreadPoolManager.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    ChannelTabResult webResult =fetchTabFromWeb(channelId);
                    if (AppBasicProResult.isNormal(webResult)) {
                        saveChoiceCache(channelId, webResult);
                    }
                }
            });
        }
        return result;
    }

    /**
     * Mirrors fetchChoiceFromWeb with the same request, but converts into a ChannelTabResult.
     */
    private ChannelTabResult fetchTabFromWeb(String channelId){
        // 从网拉取最新数据
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        ApiResult value = networkManager.fetchWithParams(channelId,params);
        ChannelTabResult resultW = new ChannelTabResult();
        boolean success = value != null && value.isSuccess();
        if (success) {
            return AppBasicProResult.convertFromWebResult(resultW, value);
        }
        return resultW;
    }


    /**
     * Mirrors readChoiceCache on the same file, parsing into a ChannelTabResult.
     */
    private ChannelTabResult readTabCache(String channelId) {
        String channelUrlMd5 = Md5Utils.md5Half(channelId);

        File channelFile = helper.getOrCreateFile("newBlock", channelUrlMd5, context);
        if (channelFile != null) {
            String content = helper.readFile(channelFile);
            if (!TextUtils.isEmpty(content)) {
                ChannelTabResult cacheResult = new ChannelTabResult();
                return AppBasicProResult.convertFromJsonString(cacheResult, content);
            }
        }
        return null;
    }
}
