/*
 * Fetches one focus result synchronously through the networkManager inherited from BaseService,
 * sending the default API parameters. An empty or null id returns null. Otherwise a result object
 * is always returned. It is filled and time-stamped only when the call reports success, and is
 * left as a fresh empty instance otherwise.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.AppHotDailyFocusResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class FocusResultFetcher extends BaseService {

    private String focusId;

    public FocusResultFetcher(String focusId, @NonNull Context context) {
        super(context);
        this.focusId = focusId;
    }

    public AppHotDailyFocusResult fetchResult() {
        if (TextUtils.isEmpty(focusId)) {
            return null;
        }
        AppHotDailyFocusResult result = new AppHotDailyFocusResult();
        HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(context);
        ApiResult webServiceResult = networkManager.fetchWithParams(focusId, paramsMap);
        if (webServiceResult != null && webServiceResult.isSuccess()) {
            result = AppHotDailyFocusResult.convertFromWebResult(result, webServiceResult);
            result.fillWithWebServiceResult(webServiceResult);
            // Only successful results are stamped with the current wall-clock time; a failed fetch
            // returns an unstamped object.
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }
}
