/*
 * Fetches the open info for a URL through the inherited network manager, sending the context's
 * default API params, and returns an AppOpenInfoResult.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class OpenInfoRequest extends ChannelCacheManager {
    public OpenInfoRequest(Context context) {
        super(context);
    }

    public AppOpenInfoResult fetchOpenInfo(String url) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);

        ApiResult webResult = networkManager.fetchWithParams(url, params);
        AppOpenInfoResult resultModel = new AppOpenInfoResult();
        // A null or failed response returns the freshly built, unfilled model; only a successful
        // response is converted, filled and stamped with the current time.
        if (webResult != null && webResult.isSuccess()) {
            resultModel = AppBasicProResult.convertFromWebResult(resultModel, webResult);
            resultModel.fillWithWebServiceResult(webResult);
            resultModel.setObjectLastTime(System.currentTimeMillis());
        }
        return resultModel;
    }
}
