/*
 * Submits one stat request with the given params through AppService.submitInfoMsg and returns the
 * ApiResult it produces.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import java.util.Map;

public class StatSubmitter {

    public ApiResult submit(String link, Map<String,String> params) {
        ApiResult reqResult = null;
        reqResult = AppService.getInstance().submitInfoMsg(link, params);
        reqResult.isSuccess();
        return reqResult;
    }

}
