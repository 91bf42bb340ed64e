/*
 * Returns the AR result for a URL, preferring a copy cached on disk under the URL's hash and
 * refetching it from the network when that copy is missing, abnormal or more than an hour old. A
 * successful network fetch is time-stamped and written back to the cache. If the network fails,
 * whatever was cached is returned, which may be null.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.io.File;
import java.util.HashMap;

public class ArResultFetcher extends ChannelCacheManager {

    public ArResultFetcher(Context context) {
        super(context);
    }

    public AppGetARResult fetchArResult(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The cached copy is read first, so an offline device can still get a result.
        AppGetARResult resultCached = loadCachedResult(url);

        if (!AppBasicProResult.isNormal(resultCached)) {
            AppGetARResult networkResult = fetchRemoteResult(url);
            if (AppBasicProResult.isNormal(networkResult)) {
                return networkResult;
            }
            return resultCached;
        }

        // 60 * 60 * 1000 is 3,600,000 ms, one hour; a result cached 61 minutes ago is refetched.
        boolean isExpired = isExpired(resultCached, 60 * 60 * 1000);
        if (isExpired) {
            AppGetARResult networkResult = fetchRemoteResult(url);
            if (AppBasicProResult.isNormal(networkResult)) {
                return networkResult;
            }
            return resultCached;
        }

        return resultCached;
    }

    private AppGetARResult loadCachedResult(String url) {
        String md5 = Md5Utils.md5Half(url);
        // getOrCreateFile may leave an empty file on a first lookup; readFile then gives empty
        // text and the method returns null.
        File target = FileStorage.getInstance().getOrCreateFile(StoragePaths.AR_DIR, md5, context);

        if (target != null) {
            String stringCached = FileStorage.getInstance().readFile(target);
            if (!TextUtils.isEmpty(stringCached)) {
                return AppBasicProResult.convertFromJsonString(new AppGetARResult(), stringCached);
            }
        }

        return null;
    }

    private AppGetARResult fetchRemoteResult(String url) {

        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(context);
        ApiResult fetched = ApiClient.getInstance().fetchWithParams(url, defaultParams);

        if (fetched != null && fetched.isSuccess()) {
            AppGetARResult arPulledPro = AppBasicProResult.convertFromWebResult(new AppGetARResult(), fetched);

            if (TextUtils.isEmpty(arPulledPro.getPk())) {
                // An empty pk becomes "common", the package key ArLoadTask checks before caching
                // target media.
                arPulledPro.setPk("common");
            }
            arPulledPro.setObjectLastTime(System.currentTimeMillis());
            saveResultToCache(url, arPulledPro);

            return arPulledPro;
        }

        return null;
    }

    void saveResultToCache(String url, AppBasicProResult result) {
        // Without storage permission nothing is written, so every call refetches from the network.
        boolean hasStoragePermission = PermissionHelper.hasStoragePermission(context);
        if (!hasStoragePermission) {
            return;
        }

        String md5Url = Md5Utils.md5Half(url);

        // The time is stamped again on save, so isExpired counts from the moment of writing.
        result.setObjectLastTime(System.currentTimeMillis());

        File cacheFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.AR_DIR, md5Url, context);

        FileStorage.getInstance().writeString(result.toJson(), cacheFile, false);
    }

    public boolean isExpired(AppBasicProResult doc, long squeezeInterval) {

        long localTime = System.currentTimeMillis();

        long lastTime = doc.getObjectLastTime();

        // A zero timestamp counts as expired; doc must not be null.
        return localTime - lastTime > squeezeInterval;
    }
}
