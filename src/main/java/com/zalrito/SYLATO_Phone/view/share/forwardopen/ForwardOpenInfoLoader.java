/*
 * Fetches open-info results over the network. requestOpenInfo adds the default API parameters for
 * the context and calls the given URL through the inherited network manager. It then turns a
 * successful response into a ForwardOpenInfoResult.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class ForwardOpenInfoLoader extends ChannelCacheManager {
    public ForwardOpenInfoLoader(Context context) {
        super(context);
    }

    public ForwardOpenInfoResult requestOpenInfo(String url) {

        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        ApiResult apiResult = this.networkManager.fetchWithParams(url, params);
        // The method never returns null: on a null or failed response, the caller gets this result
        // unfilled and unstamped.
        ForwardOpenInfoResult result = new ForwardOpenInfoResult();
        if (apiResult != null && apiResult.isSuccess()) {
            // The instance returned by convertFromWebResult is used from here on, for both filling
            // and time-stamping.
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
            result.fillWithWebServiceResult(apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }

        return result;

    }

}
