/*
 * Loads the weather city list and the current weather, either from the server or from files in the
 * data directory. The network methods first fill their result from the response status, and read
 * the data JSON or write a cache only when that status counts as normal. loadCityListFromNetwork
 * writes the city list file that loadCachedCityList reads. loadWeather writes the raw data string
 * that loadCachedWeather parses. A missing weather cache or bad JSON gives state -1 instead of an
 * exception, while a missing city list file gives null.
 */
package com.zalrito.SYLATO_Phone.manager;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager extends BaseService {
    public WeatherManager(Context context) {
        super(context);
    }

    /**
     * 读取城市列表数据，从缓存
     * 来自本地缓存
     */
    public WeatherListCityResult loadCachedCityList() {
        // 缓存json从本地取
        File cachePath = FileStorage.getInstance().findFile(StoragePaths.DATA_STR_DIR, "WEATHERPROVINCEINFONAME", this.context);
        // Null means no cached file was found. Callers must handle a null result here, unlike with
        // the other loaders, which always return an object.
        if (cachePath == null) {
            return null;
        } else {
            String cacheString = FileStorage.getInstance().readFile(cachePath);
            // The file read here was written by GsonUtils.change2Json in loadCityListFromNetwork,
            // so both sides go through GsonUtils.
            return GsonUtils.change2WeatherObject(cacheString);
        }
    }

    /**
     * 读取城市列表数据，从网络
     * 并且将读取到的数据保存到本地缓存
     */
    public WeatherListCityResult loadCityListFromNetwork() {
        WeatherListCityResult result = new WeatherListCityResult();
        String weatherProvinceInfoUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_city_list_url();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(this.context);

        //加入经纬度
        String address = LocatePrefs.getInstance(this.context).getAddress();
        String location = LocatePrefs.getInstance(this.context).getLocationText();
        // The position values are added only when both are non-empty, so a half-known location
        // sends neither.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(location)) {
            params.put("lat", address);
            params.put("lng", location);
        }

        ApiResult apiResult = ApiClient.getInstance().fetchWithFlag(weatherProvinceInfoUrl, params, true);

        if (apiResult != null) {
            result.fillWithWebServiceResult(apiResult);
        }

        // The data JSON is read, and the cache written, only when the status filled in from the
        // response makes isNormal true.
        if (result.isNormal()) {
            result.fillWithJSONObject(apiResult.getDataJson());
            // The cache holds the filled result re-serialized by Gson rather than the raw
            // response, and it replaces any earlier file.
            File cacheFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.DATA_STR_DIR, "WEATHERPROVINCEINFONAME", this.context);
            String weatherCityJson = GsonUtils.change2Json(result);
            FileStorage.getInstance().writeString(weatherCityJson, cacheFile, false);
        }
        return result;
    }

    //获得最新的省市列表
    public WeatherListCityResult loadLbsCityList(){
        // Unlike loadCityListFromNetwork, this sends only m=lbs_city without the default
        // parameters, and it caches nothing.
        WeatherListCityResult weatherListCityResult=new WeatherListCityResult();
        String lbsCityListUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_city_list_url();
        HashMap<String, String> params = new HashMap<>();
        params.put("m", "lbs_city");
        ApiResult result=ApiClient.getInstance().fetchWithFlag(lbsCityListUrl, params, true);
        if (result != null) {
            weatherListCityResult.fillWithWebServiceResult(result);
        }

        if (weatherListCityResult.isNormal()) {
            weatherListCityResult.fillWithJSONObject(result.getDataJson());
        }
        return weatherListCityResult;
    }

    /**
     * 刷新天气状态，并将刷新状态保存到本地缓存
     * @param encodedName 城市
     */
    public WeatherResult loadWeather(String encodedName) {
        WeatherResult weatherResult = new WeatherResult();

        // 没有网络不载入
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            // Without a network the call returns at once with state -1 and the network error text,
            // and makes no request.
            weatherResult.setState(-1);
            weatherResult.setMsg(this.context.getString(R.string.webservice_network_exception));
            return weatherResult;
        }

        String getWeatherUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGet_weather_url();
        // Uses the base parameter set with the flag true, plus the city name exactly as it was
        // passed in.
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(this.context, true);
        params.put("city", encodedName);

        ApiResult apiResult = ApiClient.getInstance().fetchWithFlag(getWeatherUrl, params, true);
        if (apiResult != null) {
            weatherResult.fillWithWebServiceResult(apiResult);
        }

        if (weatherResult.isNormal()) {
            weatherResult.fillWithJSONObject(apiResult.getDataJson());
            // 获取最近刷新天气成功，需要缓存
            String cachePath = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, this.context);
            // Saves the response's raw data string rather than the filled result, as weather.zk,
            // replacing the previous file; loadCachedWeather parses this same string.
            FileStorage.getInstance().writeToDir(cachePath, "weather.zk", apiResult.getData(), false);
        }

        return weatherResult;
    }

    /**
     * 读取当前天气状态
     * 来自本地缓存
     */
    public WeatherResult loadCachedWeather() {
        WeatherResult weatherResult = new WeatherResult();

        String cachePath = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, this.context);

        String weatherJSONString = FileStorage.getInstance().readFileAt(cachePath, "weather.zk");

        // An empty or missing file and malformed JSON both end with state -1. A parsed object
        // fills the result, and no state is set here.
        if (!TextUtils.isEmpty(weatherJSONString)) {
            try {
                JSONObject weatherJSONObject = new JSONObject(weatherJSONString);
                weatherResult.fillWithJSONObject(weatherJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
                weatherResult.setState(-1);
            }
        } else {
            weatherResult.setState(-1);
        }

        return weatherResult;
    }
}
