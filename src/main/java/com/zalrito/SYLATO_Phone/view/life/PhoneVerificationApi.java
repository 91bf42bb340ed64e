package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppMobileBindingResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSMSCodeResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * Life's phone binding requests: an SMS code for the number, then the binding with that code. The
 * number and code go as "mobile" and "sign", as the SNS binding sends them.
 */
public class PhoneVerificationApi {
    private final Context context;

    public PhoneVerificationApi(Context context) {
        this.context = context;
    }

    public AppSMSCodeResult requestSmsCode(String url, String phoneNumber) {
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, false);
        params.put("mobile", phoneNumber);
        return AppBasicProResult.convertFromWebResult(new AppSMSCodeResult(), ApiClient.getInstance().fetchWithParams(url, params));
    }

    public AppMobileBindingResult bindMobile(String url, String phoneNumber, String smsCode) {
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, false);
        params.put("mobile", phoneNumber);
        params.put("sign", smsCode);
        return AppBasicProResult.convertFromWebResult(new AppMobileBindingResult(), ApiClient.getInstance().fetchWithParams(url, params));
    }
}
