/*
 * Loads life page data, category lists, list pages and "more" pages, preferring a file cache and
 * falling back to the network. Each load* method reads the cache and requests the network only
 * when the cache is not normal or is older than ten minutes; if that request is not normal, it
 * returns the old cache. Each *OrNull method returns null for an empty URL and checks only whether
 * the cache is normal, not its age. Each fetch* method always hits the network. A successful
 * request writes its result to a file named by a half MD5 of the URL, in a folder per life city.
 * The inherited context, helper and networkManager do the work, and the fullParams and
 * fragmentType setters change how requests are built and when cache counts as expired.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeCategoryResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListMoreResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;

import java.io.File;
import java.util.HashMap;

public class LifeDataLoader extends ChannelCacheManager {
    /**
     * When true, the request starts from getBaseParams(context, true) instead of getParamsMask67;
     * category requests ignore this flag.
     */
    private boolean fullParams = false;
    /**
     * When set to isFavorFragment, isCacheExpired always reports expired, so every load* call goes
     * to the network first.
     */
    private LifeFragment.LifeFragmentType fragmentType;

    public LifeDataLoader(Context context) {
        super(context);
    }

    public void setFullParams(boolean fullParams) {
        this.fullParams = fullParams;
    }

    public void setFragmentType(LifeFragment.LifeFragmentType type) {
        this.fragmentType = type;
    }

    /**
     * For example, a normal cache written 4 minutes ago is returned with no network call; at 12
     * minutes a request is made, and if it fails the 12-minute-old cache is still returned.
     */
    public AppLifeResult loadLife(String url, boolean locationCity) {
        AppLifeResult cache = readLifeCache(url);
        // Because of the short-circuit, the age is only checked for a normal cache; 10 * 60 * 1000
        // is 600,000 ms.
        if (!AppBasicProResult.isNormal(cache) || isCacheExpired(context, cache, 10 * 60 * 1000)) {
            AppLifeResult data = requestLife(url, locationCity);
            if(AppBasicProResult.isNormal(data)){
                return data;
            }
        }
        return cache;
    }

    /**
     * Skips reading the cache, but requestLife still overwrites the cache file when the response
     * is normal.
     */
    public AppLifeResult fetchLife(String url, boolean locationCity){
        return requestLife(url,locationCity);
    }


    /**
     * Unlike loadLife, cache age is not checked here, so a normal cache of any age is returned
     * without a request.
     */
    public AppLifeResult loadLifeOrNull(String url, boolean locationCity) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppLifeResult cache = readLifeCache(url);
        if (!AppBasicProResult.isNormal(cache)) {
            AppLifeResult data = requestLife(url, locationCity);
            if(AppBasicProResult.isNormal(data)){
                return data;
            }
        }
        return cache;
    }

    AppLifeResult requestLife(String url, boolean locationCity) {
        // The life city is read fresh on every request and sent as "city" only when it is
        // non-empty.
        HashMap<String, String> params = ApiParamsUtils.getParamsMask67(context);
        if (this.fullParams) {
            params = ApiParamsUtils.getBaseParams(this.context,true);
        }
        String lifeCity = (new CityInfoStore(context)).getCity(CityInfoStore.CityType.isLife);
        if (!TextUtils.isEmpty(lifeCity)) {
            params.put("city", lifeCity);
        }
        // Adds the located city name as "_lbs_city" only when the caller asks for it.
        if (locationCity) {
            params.put("_lbs_city", LocatePrefs.getInstance(context).getCityName());
        }
        ApiResult apiResult = networkManager.fetchWithParams(url, params);
        // On a null or failed response this empty object is returned, not null, so callers test it
        // with isNormal.
        AppLifeResult result = new AppLifeResult();
        if (apiResult != null && apiResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
            // Only a normal result is written, so a bad response never replaces a good cached
            // file.
            if(AppBasicProResult.isNormal(result))
            writeLifeCache(url, result);
        }
        return result;
    }


    AppLifeResult readLifeCache(String url) {
        AppLifeResult cache = new AppLifeResult();
        // getOrCreateFile can leave an empty file; empty content yields a blank result, which
        // isNormal rejects.
        File cacheFile = helper.getOrCreateFile(getLifeCacheDir(), this.lifeCacheKey(url), context);
        if (cacheFile != null) {
            String authString = helper.readFile(cacheFile);
            if (!TextUtils.isEmpty(authString)) {
                cache = AppBasicProResult.convertFromJsonString(cache, authString);
            }
        }

        return cache;
    }


    void writeLifeCache(String url, AppBasicProResult authResult) {
        // Stamps the current time before serializing; this stored time is what isCacheExpired
        // later compares against.
        authResult.setObjectLastTime(System.currentTimeMillis());
        File cacheFile = helper.getOrCreateFile(getLifeCacheDir(), this.lifeCacheKey(url), context);
        helper.writeString(authResult.toJson(), cacheFile, false);
    }

    void writeCategoryCache(String url, AppBasicProResult authResult) {
        authResult.setObjectLastTime(System.currentTimeMillis());
        File cacheFile = helper.getOrCreateFile(this.getCategoryCacheDir(), this.categoryCacheKey(url), context);
        helper.writeString(authResult.toJson(), cacheFile, false);
    }

    /**
     * Expired means strictly older than time milliseconds since the stored stamp; the context
     * argument is not read.
     */
    public boolean isCacheExpired(Context context, AppBasicProResult cacheResult, long time) {
        boolean result = System.currentTimeMillis() - cacheResult.getObjectLastTime() > time;
        if (this.fragmentType == LifeFragment.LifeFragmentType.isFavorFragment) {
            result = true;
        }

        return result;
    }

    /**
     * Same cache-then-network rule as loadLife, but for the category list, whose cache key differs
     * from the life key for the same URL.
     */
    public AppLifeCategoryResult loadCategories(String defaultUrl) {
        AppLifeCategoryResult cache = readCategoryCache(defaultUrl);
        if (!AppBasicProResult.isNormal(cache) || isCacheExpired(context, cache, 10 * 60 * 1000)) {
            AppLifeCategoryResult data = requestCategories(defaultUrl);
            if(AppBasicProResult.isNormal(data)){
                return data;
            }
        }
        return cache;
    }

    /**
     * Sends only the masked params plus the city: no fullParams switch and no "_lbs_city".
     */
    private AppLifeCategoryResult requestCategories(String defaultUrl) {
        HashMap<String, String> params = ApiParamsUtils.getParamsMask67(context);
        String lifeCity = (new CityInfoStore(context)).getCity(CityInfoStore.CityType.isLife);
        if (!TextUtils.isEmpty(lifeCity)) {
            params.put("city", lifeCity);
        }

        ApiResult apiResult = networkManager.fetchWithParams(defaultUrl, params);
        AppLifeCategoryResult result = new AppLifeCategoryResult();
        if (apiResult != null && apiResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
            if(AppBasicProResult.isNormal(result)) {
                writeCategoryCache(defaultUrl, result);
            }
        }
        return result;
    }


    public AppLifeCategoryResult readCategoryCache(String defaultUrl) {
        AppLifeCategoryResult cache = new AppLifeCategoryResult();
        File cacheFile = helper.getOrCreateFile(this.getCategoryCacheDir(), this.categoryCacheKey(defaultUrl), context);
        if (cacheFile != null) {
            String authString = helper.readFile(cacheFile);
            if (!TextUtils.isEmpty(authString)) {
                cache = AppBasicProResult.convertFromJsonString(cache, authString);
            }
        }
        return cache;
    }

    /**
     * Adds the life city as a subfolder, so switching cities reads and writes a separate set of
     * cache files.
     */
    String getLifeCacheDir() {
        String dir = StoragePaths.LIFE_DIR;
        String lifeCity = (new CityInfoStore(context)).getCity(CityInfoStore.CityType.isLife);
        if (!TextUtils.isEmpty(lifeCity)) {
            dir = dir + File.separator + lifeCity;
        }

        return dir;
    }

    /**
     * Returns the same directory as getLifeCacheDir; only the key separates category files from
     * other files.
     */
    String getCategoryCacheDir() {
        String dir = StoragePaths.LIFE_DIR;
        String lifeCity = (new CityInfoStore(context)).getCity(CityInfoStore.CityType.isLife);
        if (!TextUtils.isEmpty(lifeCity)) {
            dir = dir + File.separator + lifeCity;
        }
        return dir;
    }

    String lifeCacheKey(String url) {
        return Md5Utils.md5Half(url);
    }

    /**
     * Appends a fixed suffix before hashing, so a category file never shares a name with a life
     * file for the same URL in the same folder.
     */
    String categoryCacheKey(String url) {
        return Md5Utils.md5Half(url + "v6.4");
    }

    /**
     * Not cached and sent without extra params; returns null for an empty URL or a failed
     * response.
     */
    public LifeActivityModel loadActivityModel(String defaultUrl) {
        if (TextUtils.isEmpty(defaultUrl)) {
            return null;
        }

        ApiResult apiResult = networkManager.fetch(defaultUrl);
        LifeActivityModel result = null;
        if (apiResult != null && apiResult.isSuccess()) {
            result = LifeActivityModel.convertFromJson(new LifeActivityModel(), apiResult.getData());
        }

        return result;
    }

    /**
     * Same cache-then-network rule as loadLife, applied to "more" pages.
     */
    public AppLifeListMoreResult loadListMore(String url) {
        AppLifeListMoreResult cache = readListMoreCache(url);
        if (!AppBasicProResult.isNormal(cache) || isCacheExpired(context, cache, 10 * 60 * 1000)) {
            AppLifeListMoreResult data = requestListMore(url);
            if(AppBasicProResult.isNormal(data)){
                return data;
            }
        }
        return cache;
    }

    public AppLifeListMoreResult fetchListMore(String url){
        return requestListMore(url);
    }

    public AppLifeListMoreResult loadListMoreOrNull(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppLifeListMoreResult cache = readListMoreCache(url);
        if (!AppBasicProResult.isNormal(cache)) {
            AppLifeListMoreResult data = requestListMore(url);
            if(AppBasicProResult.isNormal(data)){
                return data;
            }
        }
        return cache;
    }


    /**
     * Builds the same params as requestLife, without the located city.
     */
    AppLifeListMoreResult requestListMore(String url) {
        HashMap<String, String> params = ApiParamsUtils.getParamsMask67(context);
        if (this.fullParams) {
            params = ApiParamsUtils.getBaseParams(this.context,true);
        }
        String lifeCity = (new CityInfoStore(context)).getCity(CityInfoStore.CityType.isLife);
        if (!TextUtils.isEmpty(lifeCity)) {
            params.put("city",lifeCity);
        }
        ApiResult apiResult = networkManager.fetchWithParams(url, params);
        AppLifeListMoreResult result = new AppLifeListMoreResult();
        if (apiResult != null && apiResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
            // Written through writeLifeCache with the life key, so the life, list and "more"
            // results for one URL share a single file.
            if(AppBasicProResult.isNormal(result))
            writeLifeCache(url, result);
        }
        return result;
    }


    AppLifeListMoreResult readListMoreCache(String url) {
        AppLifeListMoreResult cache = new AppLifeListMoreResult();
        File cacheFile = helper.getOrCreateFile(getLifeCacheDir(), lifeCacheKey(url), context);
        if (cacheFile != null) {
            String authString = helper.readFile(cacheFile);
            if (!TextUtils.isEmpty(authString)) {
                cache = AppBasicProResult.convertFromJsonString(cache, authString);
            }
        }
        return cache;
    }

    public AppLifeListResult loadList(String url) {
        AppLifeListResult cache = readListCache(url);
        if (!AppBasicProResult.isNormal(cache) || isCacheExpired(context, cache, 10 * 60 * 1000)) {
            AppLifeListResult data = requestList(url);
            if(AppBasicProResult.isNormal(data)){
                return data;
            }
        }
        return cache;
    }

    public AppLifeListResult fetchList(String url){
        return requestList( url);
    }

    /**
     * Only an abnormal cache triggers a request; age is ignored here.
     */
    public AppLifeListResult loadListOrNull(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppLifeListResult result = readListCache(url);
        if (!AppBasicProResult.isNormal(result)) {
            AppLifeListResult data = requestList(url);
            if(AppBasicProResult.isNormal(data)){
                return data;
            }
        }
        return result;
    }

    AppLifeListResult requestList(String defaultUrl) {
        HashMap<String, String> params = ApiParamsUtils.getParamsMask67(context);
        if (this.fullParams) {
            params = ApiParamsUtils.getBaseParams(this.context,true);
        }
        String lifeCity = (new CityInfoStore(context)).getCity(CityInfoStore.CityType.isLife);
        if (!TextUtils.isEmpty(lifeCity)) {
            params.put("city", lifeCity);
        }
        ApiResult apiResult = networkManager.fetchWithParams(defaultUrl, params);

        AppLifeListResult result = new AppLifeListResult();
        if (apiResult != null  && apiResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
            if(AppBasicProResult.isNormal(result))
            writeLifeCache(defaultUrl, result);
        }
        return result;
    }


    AppLifeListResult readListCache(String defaultUrl) {
        AppLifeListResult cache = new AppLifeListResult();
        File cacheFile = helper.getOrCreateFile(getLifeCacheDir(), lifeCacheKey(defaultUrl), context);

        if (cacheFile != null) {
            String authString = helper.readFile(cacheFile);
            if (!TextUtils.isEmpty(authString)) {
                cache = AppBasicProResult.convertFromJsonString(cache, authString);
            }
        }
        return cache;
    }
}
