/*
 * Sends one URL to the service endpoint named by apiKey, using the default request parameters, and
 * turns the reply into an AppLinkAnalysisResult stamped with the time of the fetch.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLinkAnalysisResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class PostLinkAnalyzer extends BaseService {


    public PostLinkAnalyzer(@NonNull Context context) {
        super(context);
    }

    public AppLinkAnalysisResult requestLinkAnalysis(String url, @NonNull String apiKey) {
        // Empty input gives null instead of an empty result, so callers must tell "nothing to ask"
        // apart from a failed request.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(apiKey)) {
            return null;
        }
        // When the response is null or unsuccessful, this blank result is returned with no data
        // and no timestamp.
        AppLinkAnalysisResult linkAnalysisResult = new AppLinkAnalysisResult();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("url", url);
        ApiResult apiResult = networkManager.fetchWithParams(apiKey, params);
        if (apiResult != null && apiResult.isSuccess()) {
            // The result returned by convertFromWebResult replaces the local one, and is then
            // filled from the response and stamped with the current time in milliseconds.
            linkAnalysisResult = AppBasicProResult.convertFromWebResult(linkAnalysisResult, apiResult);
            linkAnalysisResult.fillWithWebServiceResult(apiResult);
            linkAnalysisResult.setObjectLastTime(System.currentTimeMillis());
        }
        return linkAnalysisResult;
    }
}
