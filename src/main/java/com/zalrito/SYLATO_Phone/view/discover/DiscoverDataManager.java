/*
 * Fetches discover-page data over the network, and for the main discover result also writes a JSON
 * copy to a cache file keyed by the URL. Each overload without params fills in default API params
 * from the context and then delegates. Both fetch paths start from an empty result object and
 * replace it only after a successful ApiResult, stamping the current time on it. The channel fetch
 * never writes to the cache.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverChannelResult;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverResult;

import java.io.File;
import java.util.Map;

public class DiscoverDataManager extends BaseService {

    public DiscoverDataManager(Context context) {
        super(context);
    }

    public AppDiscoverResult fetchDiscover(String url) {
        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        return this.fetchDiscover(url, params);
    }

    /**
     * An empty URL returns null with no request. A failed or missing response still returns an
     * empty AppDiscoverResult, but only a successful one is cached.
     */
    public AppDiscoverResult fetchDiscover(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppDiscoverResult result = new AppDiscoverResult();
        ApiResult apiResult = networkManager.fetchWithParams(url, params);
        if (apiResult != null && apiResult.isSuccess()) {
            // The converted object is assigned back, so fillWithWebServiceResult and the cache
            // write act on whatever convertFromWebResult returned.
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.fillWithWebServiceResult(apiResult);
            //result 的时间赋值为当前时间
            result.setObjectLastTime(System.currentTimeMillis());
            cacheResult(url, result);
        }
        return result;
    }

    public AppDiscoverChannelResult fetchDiscoverChannel(String url) {
        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        return this.fetchDiscoverChannel(url, params);
    }

    /**
     * Mirrors fetchDiscover without caching: an empty URL returns null with no request, and a
     * failed or missing response returns the untouched empty AppDiscoverResult.
     */
    public AppDiscoverChannelResult fetchDiscoverChannel(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppDiscoverChannelResult result = new AppDiscoverChannelResult();
        ApiResult apiResult = networkManager.fetchWithParams(url, params);
        if (apiResult != null && apiResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.fillWithWebServiceResult(apiResult);
            //result 的时间赋值为当前时间
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }

    /**
     * Writes the result as JSON to a file under StoragePaths.DISCOVER_DIR named by
     * Md5Utils.md5Half of the URL, so the same URL always maps to the same cache file and a later
     * fetch overwrites it. The timestamp is set again just before writing.
     */
    void cacheResult(String url, AppBasicProResult result) {
        String filename = StoragePaths.DISCOVER_DIR;
        String parentPath = Md5Utils.md5Half(url);
        result.setObjectLastTime(System.currentTimeMillis());
        File mediaCacheDir = helper.getOrCreateFile(filename, parentPath, context);
        //最后写入缓存文件
        helper.writeString(result.toJson(), mediaCacheDir, false);
    }
}
