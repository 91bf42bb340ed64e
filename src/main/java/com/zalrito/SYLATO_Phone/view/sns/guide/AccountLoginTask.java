/*
 * Runs one of three account requests on a background thread and hands the parsed response to a
 * callback on the main thread. The caller builds the task with a request type, stores the request
 * values with one put method, sets the callback, then executes it. Each put method replaces any
 * values stored earlier. buildRequest picks the endpoint from the shared common API model by type,
 * adds the stored values and the base parameters, and runs the request. A missing type, context,
 * values or URL makes it return null, and then onPostExecute does not call the callback.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ResponseResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AccountLoginTask extends AsyncTask<String, Integer, Object> {

    public interface ResultCallback {
        void onResult(ApiResult result);
    }

    private String requestType;
    private ResultCallback callback;
    /**
     * Held weakly so the pending task does not keep the context alive; if it has been collected,
     * buildRequest returns null.
     */
    private WeakReference<Context> contextRef;
    /**
     * Request values set by the put methods; this is separate from the varargs passed to execute,
     * which are only null-checked.
     */
    private Bundle params;

    AccountLoginTask(@NonNull Context context, @NonNull String type) {
        super();
        this.contextRef = new WeakReference<>(context);
        this.requestType = type;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void putMobile(@NonNull String mobile) {
        // A fresh Bundle each time, so calling putMobile after putMobileAndCode drops the code.
        Bundle data = new Bundle();
        data.putString("login_mobile_key", mobile);
        this.params = data;
    }

    public void putMobileAndCode(@NonNull String mobile, @NonNull String code) {
        // Used with "login_phone_type", which sends the code under the "sign" parameter.
        Bundle data = new Bundle();
        data.putString("login_mobile_key", mobile);
        data.putString("sms_code_key", code);
        this.params = data;
    }

    /*
    Switch Account
     */
    public void putUid(@NonNull String uid) {
        // Used with "login_phone_account_type", which sends the uid as "select_uid".
        Bundle data = new Bundle();
        data.putString("login_uid_key", uid);
        this.params = data;
    }


    @Override
    protected Object doInBackground(String... params) {
        return buildRequest(params);
    }

    /**
     * Returns the RequestHelper.execute result for a known type whose URL and values are all
     * present, and null in every other case.
     */
    protected Object buildRequest(String... params) {
        if (params == null) {
            return null;
        }

        if (requestType == null || contextRef == null || contextRef.get() == null || this.params == null) {
            return null;
        }

        //Note: Be careful of API strings
        String url;
        AppCommonApiModel model = SnsApiService.getInstance().getCommonApiResult().getInfo();

        // Unknown types match no case and reach the final return null.
        switch (requestType) {
            case "get_sms_code_type":
                url = model.getSns_login_mobile_sms_code();
                String mobile = this.params.getString("login_mobile_key");
                // If either value is missing, break leads to return null, so no request is sent
                // and the callback is skipped.
                if (url != null && mobile != null) {
                    RequestHelper helper = new RequestHelper(url);
                    helper.addParam("mobile", mobile);
                    Map<String, String> baseParams = ApiParamsUtils.getBaseParams(contextRef.get(), false);
                    helper.addParams(baseParams);
                    return helper.execute();
                }
                break;

            case "login_phone_type":
                url = model.getSns_login_mobile_url();
                String mobile2 = this.params.getString("login_mobile_key");
                String code = this.params.getString("sms_code_key");
                if (url != null && mobile2 != null && code != null) {
                    RequestHelper helper = new RequestHelper(url);
                    helper.addParam("mobile", mobile2);
                    helper.addParam("sign", code);
                    Map<String, String> baseParams = ApiParamsUtils.getBaseParams(contextRef.get(), false);
                    helper.addParams(baseParams);
                    return helper.execute();
                }
                break;

            case "login_phone_account_type":
                /*
                用于切换账号处理
                 */
                url = model.getSns_mobile_select_login();
                String loginUid = this.params.getString("login_uid_key");
                if (url != null && loginUid != null) {
                    RequestHelper helper = new RequestHelper(url);
                    helper.addParam("select_uid", loginUid);
                    Map<String, String> baseParams = ApiParamsUtils.getBaseParams(contextRef.get(), false);
                    helper.addParams(baseParams);
                    return helper.execute();
                }
                break;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result covers every early return in buildRequest, so the callback only receives
        // parsed responses.
        if (requestType == null || result == null || callback == null) {
            return;
        }

        // The cast relies on buildRequest having returned the value of RequestHelper.execute.
        ApiResult parseResult = ApiClient.parseResult((ResponseResult) result);

        // All three known types forward the same parsed result; the switch only keeps unknown
        // types from reaching the callback.
        switch (requestType) {
            case "get_sms_code_type"://验证码
                callback.onResult(parseResult);
                break;
            case "login_phone_type"://手机号登录
                callback.onResult(parseResult);
                break;
            case "login_phone_account_type"://在现有的登录号中切换
                callback.onResult(parseResult);
                break;
        }

    }
}
