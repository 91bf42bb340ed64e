/*
 * Caches per-user social feed results as JSON files and refreshes them from the network. readCache
 * and writeCache map a URL and a user id to a file under the sns-cache root, with one directory
 * per uid and a file named from a hash of the URL. requestFeed fetches and fills a result, and can
 * also store it. loadFeedList combines them: it serves the cached result and refetches it when it
 * is stale, when a one-shot settings flag is set, or when the caller forces it. Results count as
 * usable only through AppBasicProResult.isNormal, so an empty AppSnsResult stands for both a cache
 * miss and a failed request.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.ModelChangeEvent;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class SnsFeedCacheManager extends ChannelCacheManager {

    public SnsFeedCacheManager(Context context) {
        super(context);
    }


    /**
     * Returns the cached feed unless it must be refreshed. A failed refresh keeps the stale cached
     * result. With no cache, a failed request returns the empty result that readCache produced.
     */
    public AppSnsResult loadFeedList(String fromMainUrl, String uid, Context context, boolean refresh) {
        AppSnsResult snsResult = readCache(fromMainUrl, uid);

        if (AppBasicProResult.isNormal(snsResult)) {
            // shouldRefresh runs before refresh is tested, so its one-shot flag in AppSettings2 is
            // cleared even when the caller forces a refresh.
            if (shouldRefresh(context, snsResult) || refresh) {
                // The fetch does not save here because this branch creates the directory and
                // writes through writeCache below, which restamps objectLastTime.
                AppSnsResult loadSns = requestFeed(fromMainUrl, uid, false, false);
                if (AppBasicProResult.isNormal(loadSns)) {
                    String dir = helper.storagePath(getCacheDir(uid), this.context);
                    new File(dir).mkdirs();
                    writeCache(fromMainUrl, uid, loadSns);
                    snsResult = loadSns;
                }
            }
        } else {
            //没有缓存时直接请求
            AppSnsResult loadSns = requestFeed(fromMainUrl, uid, true, true);
            // The request above passes true for both flags, so requestFeed has already created the
            // directory and written the file.
            if (AppBasicProResult.isNormal(loadSns)) {
                snsResult = loadSns;
            }
        }
        return snsResult;
    }



    /**
     * Makes no network request. It only rewrites an existing cache entry for another user with its
     * direction field updated, and returns false when nothing usable is cached.
     */
    public boolean loadOtherUserFeeds(String userId, String fromOtherUrl) {
        // The other-feeds URL template from the common API result is formatted with the user id.
        // The cache key therefore matches only an entry stored under that same formatted URL.
        String userCacheUrl = String.format(SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_other_feeds(), userId);
        AppSnsResult snsResult = readCache(userCacheUrl, userId);
        if (AppBasicProResult.isNormal(snsResult)) {
            String dir = helper.storagePath(getCacheDir(userId), this.context);
            new File(dir).mkdirs();
            //更新direction字段
            SnsUserModel snsUserModel = snsResult.getSnsUserModel();
            if (snsUserModel != null) {
                snsUserModel.setDirection(fromOtherUrl);
            }
            writeCache(userCacheUrl, userId, snsResult);
            return true;
        }
        return false;
    }

    /**
     * Reads the cache first. On a miss it fetches and saves the result, but passes false for
     * createDir.
     */
    public AppSnsResult getFeedOrRequest(String url, String uid) {
        AppSnsResult snsResult = readCache(url, uid);
        if (!AppBasicProResult.isNormal(snsResult)) {
            snsResult = requestFeed(url, uid, true, false);
        }
        return snsResult;
    }

    /**
     * Returns an empty AppSnsResult when the response is null or unsuccessful. In that case
     * nothing is stamped, saved or posted.
     */
    public AppSnsResult requestFeed(String url, String uid, boolean saveCache, boolean createDir) {
        HashMap<String, String> param = ApiParamsUtils.getDefaultParams(this.context);
        param.put("s", "1");
        param.put("uid", uid);
        // Requests whose URL contains my_feeds are also logged through FeedLogWriter.
        if (url.contains("my_feeds")) {
            FeedLogWriter.getInstance(this.context).write(
                    new FeedLog.FeedLogBuilder(FeedLog.FeedLogType.isService, this.context).setMessage("my_feeds").build());
        }
        ApiResult result = networkManager.fetchWithParams(url, param);
        AppSnsResult snsResult = new AppSnsResult();

        if (result == null || !result.isSuccess()) {
            return snsResult;
        }

        //填充AppSnsResult
        snsResult = AppBasicProResult.convertFromWebResult(snsResult, result);
        snsResult.fillWithWebServiceResult(result);

        //记录时间戳
        snsResult.setObjectLastTime(System.currentTimeMillis());

        //记录最近请求时间
        localStore.saveCircleTime(parseTime(snsResult.getLastLoadTime()));

        // Listeners receive a ModelChangeEvent before any cache file is written.
        EventBus.getDefault().post(new ModelChangeEvent());

        //创建文件缓存目录
        if (createDir) {
            String workfilePath = helper.storagePath(getCacheDir(uid), this.context) +
                    File.separator + getCacheFileName(url);
            // Only the parent directory of the cache path is created. The file is written below,
            // and only when saveCache is set.
            new File(workfilePath).getParentFile().mkdirs();
        }

        if (saveCache) {
            File cacheFile = helper.getOrCreateFile(
                    getCacheDir(uid), getCacheFileName(url), this.context);
            helper.writeString(snsResult.toJson(), cacheFile, false);
        }

        return snsResult;
    }

    /**
     * Parses a numeric string such as "12345" into 12345L. A null or non-numeric value falls back
     * to the current time.
     */
    private long parseTime(String time) {
        long loadTime = System.currentTimeMillis();
        try {
            loadTime = Long.valueOf(time);
        } catch (Exception ignored) {
        }
        return loadTime;
    }

    /**
     * Returns an empty AppSnsResult, never null, when the file is missing or holds no text, so
     * callers check the result with isNormal.
     */
    public AppSnsResult readCache(String url, String uid) {
        AppSnsResult snsResult = new AppSnsResult();
        File cacheFile = helper.getOrCreateFile(
                getCacheDir(uid), getCacheFileName(url), this.context);
        if (cacheFile != null) {
            String jsonData = helper.readFile(cacheFile);
            if (!TextUtils.isEmpty(jsonData)) {
                snsResult = AppBasicProResult.convertFromJsonString(snsResult, jsonData);
            }
        }
        return snsResult;
    }

    /**
     * Stamps objectLastTime with the current time before writing, so shouldRefresh measures age
     * from the last write.
     */
    public void writeCache(String url, String uid, AppSnsResult result) {
        //设置当前时间戳
        result.setObjectLastTime(System.currentTimeMillis());
        //写数据
        File file = this.helper.getOrCreateFile(getCacheDir(uid), getCacheFileName(url), context);
        helper.writeString(result.toJson(), file, false);
    }

    /**
     * Consumes the next-enter flag: every call reads it and resets it to false, so a set flag
     * forces a refresh on only one call.
     */
    public boolean shouldRefresh(Context context, AppSnsResult snsResult) {
        boolean isNextEnterNeedRefresh = AppSettings2.getInstance(context).isNextEnterNeedRefresh();
        AppSettings2.getInstance(context).setNextEnterNeedRefresh(false);
        if (isNextEnterNeedRefresh) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long lastTime = snsResult.getObjectLastTime();
        long deltaTime = currentTime - lastTime;
        // The result goes stale after five minutes: 5 * 60 * 1000 = 300000 ms. A result stamped
        // 240000 ms ago is kept, while one stamped 301000 ms ago is refreshed.
        return deltaTime > 5 * 60 * 1000L;
    }


    String getCacheRoot() {
        return StoragePaths.CACHE_DIR + File.separator + "sns-cache";
    }

    String getCacheFileName(String url) {
        return Md5Utils.md5Half(url);
    }

    /**
     * Each uid gets its own directory under the sns-cache root. For example, uid 42 maps to
     * CACHE_DIR/sns-cache/42.
     */
    String getCacheDir(String uid) {
        return getCacheRoot() + File.separator + uid;
    }
}
