/*
 * Performs the two blocking log-off network calls: fetching account cancellation info and
 * confirming the cancellation with a sign. Each call reads its URL from the SnsApiService common
 * API info, sends the base parameters through the inherited networkManager, and converts the
 * ApiResult into a result model. Each converted model is stamped with the current time.
 */
package com.zalrito.SYLATO_Phone.modules.setting;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffConfirmResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

/**
 * Network request handler for log-off API calls.
 */
public class LogOffRequest extends BaseService {

    public LogOffRequest(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns null when no URL is configured, an empty AppLogOffResult when the network call
     * returns null, and otherwise the converted response.
     */
    public AppLogOffResult fetchLogOffInfo() {
        String logOffUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSnsAccountCancelInfoUrl();
        if (TextUtils.isEmpty(logOffUrl)) {
            return null;
        }
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
        ApiResult apiResult = networkManager.fetchWithParams(logOffUrl, params);
        AppLogOffResult result = new AppLogOffResult();
        if (apiResult != null) {
            // The converter's return value is reassigned, because it may be a different instance
            // from the one passed in.
            result = AppLogOffResult.convertFromWebResult(result, apiResult);
            result.fillWithWebServiceResult(apiResult);
            // Only converted responses get a timestamp; the empty fallback object keeps its
            // default.
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }

    public AppLogOffConfirmResult requestConfirmation(String sign) {
        String confirmUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSnsAccountConfirmCancelUrl();
        // An empty sign also returns null, so no request is sent without one.
        if (TextUtils.isEmpty(confirmUrl) || TextUtils.isEmpty(sign)) {
            return null;
        }
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
        // Adds the sign to the base parameters under the key "sign".
        params.put("sign", sign);
        ApiResult apiResult = networkManager.fetchWithParams(confirmUrl, params);
        AppLogOffConfirmResult result = new AppLogOffConfirmResult();
        if (apiResult != null) {
            result = AppLogOffConfirmResult.convertFromWebResult(result, apiResult);
            result.fillWithWebServiceResult(apiResult);
            result.setObjectLastTime(System.currentTimeMillis());
        }
        return result;
    }
}
