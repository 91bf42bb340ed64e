/*
 * Requests the given API with the supplied parameters and turns the response into a new
 * AppFlockResult through its static converter, keeping no state between calls.
 */
package com.zalrito.SYLATO_Phone.view.flockentry;

import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import java.util.HashMap;

public class FlockEntryFetcher {
    public AppFlockResult fetch(String api, HashMap<String, String> params) {
        ApiResult apiResult = ApiClient.getInstance().fetchWithParams(api, params);
        AppFlockResult flockResult = new AppFlockResult();
        return AppFlockResult.convertFromWebResult(flockResult, apiResult);
    }
}
