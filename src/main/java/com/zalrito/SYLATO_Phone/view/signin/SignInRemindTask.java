/*
 * Fetches sign-in reminder data and sends notify requests through the inherited networkManager,
 * each time starting from the default parameters for the stored context.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

class SignInRemindTask extends BaseService {
    SignInRemindTask(Context context) {
        super(context);
    }

    /**
     * Returns null when the common API result or its info is missing. Otherwise it resolves the
     * sign-in info URL for the current environment and fetches it. On success the result is
     * converted, filled and timestamped; on failure an empty AppSignRemindResult is returned
     * instead of null.
     */
    AppSignRemindResult fetchSignInRemind() {
        AppSignRemindResult remindResult = new AppSignRemindResult();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        AppCommonApiResult commonApiResult = SnsApiService.getInstance().getCommonApiResult();
        if (commonApiResult == null || commonApiResult.getInfo() == null) {
            return null;
        }
        String signInInfoUrl = UrlHelper.convertUrlByEnv(commonApiResult.getInfo().getSign_in_info_url());
        ApiResult result = networkManager.fetchWithParams(signInInfoUrl, params);
        if (result != null && result.isSuccess()) {
            remindResult = AppBasicProResult.convertFromWebResult(remindResult, result);
            remindResult.fillWithWebServiceResult(result);
            remindResult.setObjectLastTime(System.currentTimeMillis());
        }
        return remindResult;
    }

    /**
     * Sends the default parameters to notifyUrl and ignores the response; an empty or null URL
     * does nothing.
     */
    void saveNotifyParams(@NonNull String notifyUrl) {
        if (TextUtils.isEmpty(notifyUrl)) {
            return;
        }
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        networkManager.fetchWithParams(notifyUrl, params);
    }

}
