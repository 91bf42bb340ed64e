package com.zalrito.SYLATO_Phone.view.boxview.searchbar;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetSearchKeywordResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Runs on a worker thread and loads the search keywords from a file cache, falling back to the
 * remote API when the cache is unusable or older than ten minutes. Whatever it ends up with, even
 * null, is posted as a SearchKeywordEvent. A fresh successful fetch is stamped with the current
 * time and written back to the cache for later runs.
 */
public class SearchKeywordLoader implements Runnable {
    /**
     * The context is held weakly so that a queued task does not keep it alive; every use checks it
     * for null.
     */
    private final WeakReference<Context> contextRef;

    public SearchKeywordLoader(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public void run() {
        AppGetSearchKeywordResult result = this.readCachedKeywords();
        // A cache result that is not normal, or that is expired, is replaced by a network fetch.
        if (!AppBasicProResult.isNormal(result) || this.isCacheExpired(result)) {
            result = this.fetchRemoteKeywords();
        }

        EventBus.getDefault().post(new SearchKeywordEvent(result));
    }

    /**
     * Returns null when no URL is configured or the context is gone. If the request fails, it
     * returns an empty result that is not cached.
     */
    private AppGetSearchKeywordResult fetchRemoteKeywords() {
        String searchKeywordUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSearch_keywords_url();
        Context context = this.contextRef.get();
        if (TextUtils.isEmpty(searchKeywordUrl) || context == null) {
            return null;
        }
        AppGetSearchKeywordResult originalResult = new AppGetSearchKeywordResult();
        ApiClient apiClient = ApiClient.getInstance();
        HashMap<String, String> globalParams = ApiParamsUtils.getBaseParams(context, true);
        globalParams.put("act", "default_keywords");
        ApiResult apiResult = apiClient.fetchWithParams(searchKeywordUrl, globalParams);
        if (apiResult != null && apiResult.isSuccess()) {
            originalResult = AppBasicProResult.convertFromWebResult(originalResult, apiResult);
            // The fetch time is stored so that isCacheExpired can judge the cached copy on later
            // runs.
            originalResult.setObjectLastTime(System.currentTimeMillis());
            this.cacheKeywords(originalResult);
        }

        return originalResult;
    }

    private void cacheKeywords(AppGetSearchKeywordResult searchKeywordResult) {
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
       
        // Without storage permission, nothing is written, so the next run fetches again.
        if (!PermissionHelper.hasStoragePermission(context)) {
            return;
        }
        FileStorage.getInstance().writeToFile(StoragePaths.SEARCH_KEYWORD_DIR, "search_keyword.txt", searchKeywordResult.toJson(), false, context);
    }

    /**
     * Returns an empty result when the context is gone or no cached file exists, so run goes on to
     * fetch.
     */
    private AppGetSearchKeywordResult readCachedKeywords() {
        Context context = this.contextRef.get();
        if (context == null) {
            return new AppGetSearchKeywordResult();
        }
        FileStorage fileStorage = FileStorage.getInstance();
        String rootPath = fileStorage.storagePath(StoragePaths.SEARCH_KEYWORD_DIR, context);
        String cachedJson = fileStorage.readFileAt(rootPath, "search_keyword.txt");
        AppGetSearchKeywordResult appSearchResult = new AppGetSearchKeywordResult();
        if (!TextUtils.isEmpty(cachedJson)) {
            appSearchResult = AppBasicProResult.convertFromJsonString(appSearchResult, cachedJson);
        }
        return appSearchResult;
    }

    /**
     * Compares the age of the cached result against 600000 ms. A result cached 11 minutes ago is
     * 660000 ms old and counts as expired; one with no stored time counts as expired once the
     * current time is past 600000 ms.
     */
    private boolean isCacheExpired(AppBasicProResult result) {
        long curTime = System.currentTimeMillis();
        long cacheDuration = 10 * 60 * 1000;
        return curTime - result.getObjectLastTime() > cacheDuration;
    }
}
