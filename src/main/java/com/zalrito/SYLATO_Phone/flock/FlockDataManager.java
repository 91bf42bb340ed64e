/*
 * Fetches flock data and flock DSP data from a URL the caller supplies, using the inherited
 * networkManager, and turns each response into a result model. Both methods follow one pattern. An
 * empty URL returns null. Otherwise the method builds request parameters and fetches. It fills and
 * timestamps the model only when the response is non-null and successful, so a failed call yields
 * a non-null model that was never filled.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockDSPResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceInfoParams;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * 水滴数据接口请求
 */
class FlockDataManager extends BaseService {
    FlockDataManager(Context context) {
        super(context);
    }

    /**
     * 获取 flock 数据
     *
     * @param url url 地址
     * @return AppFlockResult，url 为空时返回 null
     */
    public AppFlockResult getFlockInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        AppFlockResult appFlockResule = new AppFlockResult();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        ApiResult webServiceResult = this.networkManager.fetchWithParams(url, params);
        if (webServiceResult != null && webServiceResult.isSuccess()) {
            // The value returned by convertFromWebResult replaces the local model before
            // fillWithWebServiceResult runs, so the fill and the timestamp apply to the returned
            // object.
            appFlockResule = AppBasicProResult.convertFromWebResult(appFlockResule, webServiceResult);
            appFlockResule.fillWithWebServiceResult(webServiceResult);
            appFlockResule.setObjectLastTime(System.currentTimeMillis());
        }
        return appFlockResule;
    }

    /**
     * 获取 flock dsp 数据
     *
     * @param url   url 地址
     * @param appId appId
     * @return FlockDSPResult，url 为空时返回 null
     */
    public FlockDSPResult getFlockDsp(String url, String appId) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        FlockDSPResult result = new FlockDSPResult();
        HashMap<String, String> params = ApiParamsUtils.getDspTestParams(context);
        params.put("source", "flock");
        params.put("app_id", appId);
        // Device parameters are added last with putAll, so any key they share with the default
        // set, source or app_id overwrites the earlier value. A null appId is still stored,
        // because HashMap accepts null values.
        params.putAll(DeviceInfoParams.buildParams());
        ApiResult webServiceResult = this.networkManager.fetchWithParams(url, params);
        if (webServiceResult != null && webServiceResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, webServiceResult);
            result.fillWithWebServiceResult(webServiceResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }
}
