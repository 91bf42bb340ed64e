/*
 * Sends one of three phone-account requests off the main thread and hands the parsed reply to a
 * listener on the main thread. A caller creates the task with a context and a type string, fills
 * the params Bundle with the setter that matches that type, sets the listener and executes it.
 * sendRequest looks up the endpoint for the type in the cached common API info, adds the type's
 * params and the base params, and runs the request synchronously; onPostExecute parses the
 * response and forwards it. Any missing value makes the task end with null, and then no listener
 * call happens.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ResponseResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;

public class AccountBindTask extends AsyncTask<String, Integer, Object> {
    /**
     * May stay null, in which case the parsed result is dropped.
     */
    private BindResultListener resultListener;
    /**
     * Held weakly so a queued task does not keep its screen alive; if it is gone when sendRequest
     * runs, the task ends with null.
     */
    @NonNull
    private WeakReference<Context> contextRef;
    /**
     * Picks the endpoint and Bundle keys in sendRequest; only "get_sms_code_type",
     * "account_bind_type" and "account_change_bind_type" produce a request.
     */
    @NonNull
    private String loginType;

    @Override
    protected Object doInBackground(String... args) {
        return sendRequest(args);
    }
    /**
     * Each setter replaces the whole Bundle, so only the last call counts; while this is null,
     * sendRequest returns null.
     */
    @Nullable
    private Bundle params;

    public AccountBindTask(@NonNull Context context, @NonNull String loginType) {
        this.contextRef = new WeakReference<>(context);
        this.loginType = loginType;
    }

    public void setPhoneNumber(@NonNull String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number_key", phoneNumber);
        this.params = bundle;
    }

    /**
     * The code is later sent as the "sign" parameter.
     */
    public void setSmsCodeParams(@NonNull String phoneNumber, @NonNull String smsCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number_key", phoneNumber);
        bundle.putString("sms_code_key", smsCode);
        this.params = bundle;
    }

    /**
     * The uid is later sent as "_uid" alongside the phone number.
     */
    public void setBindParams(@NonNull String uid, @NonNull String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("bind_uid_key", uid);
        bundle.putString("phone_number_key", phoneNumber);
        this.params = bundle;
    }

    /**
     * Runs on the worker thread and blocks until the request returns. args is only checked for
     * null and never read, so execute() with no arguments still works, since varargs then pass an
     * empty array. Each branch needs its endpoint and all its Bundle values; for example,
     * setPhoneNumber followed by the "account_bind_type" type leaves the code null and sends
     * nothing.
     */
    protected Object sendRequest(String... args) {
        if (args == null) return null;
        if (this.contextRef.get() == null || this.params == null) return null;
        AppCommonApiModel info = SnsApiService.getInstance().getCommonApiResult().getInfo();
        switch (this.loginType) {
            case "get_sms_code_type": {
                String sns_login_mobile_sms_code = info.getSns_login_mobile_sms_code();
                String phoneNumber = this.params.getString("phone_number_key");
                if (sns_login_mobile_sms_code != null && phoneNumber != null) {
                    RequestHelper requestHelper = new RequestHelper(sns_login_mobile_sms_code);
                    requestHelper.addParam("mobile", phoneNumber);
                    requestHelper.addParams(ApiParamsUtils.getBaseParams(this.contextRef.get(), false));
                    return requestHelper.execute();
                }
                return null;
            }
            case "account_bind_type": {
                String sns_mobile_bindingV2 = info.getSns_mobile_bindingV2();
                String phoneNumber = this.params.getString("phone_number_key");
                String smsCode = this.params.getString("sms_code_key");
                if (sns_mobile_bindingV2 != null && phoneNumber != null && smsCode != null) {
                    RequestHelper requestHelper = new RequestHelper(sns_mobile_bindingV2);
                    requestHelper.addParam("mobile", phoneNumber);
                    requestHelper.addParam("sign", smsCode);
                    requestHelper.addParams(ApiParamsUtils.getBaseParams(this.contextRef.get(), false));
                    return requestHelper.execute();
                }
                return null;
            }
            case "account_change_bind_type": {
                String sns_mobile_change_binding = info.getSns_mobile_change_binding();
                String phoneNumber = this.params.getString("phone_number_key");
                String uid = this.params.getString("bind_uid_key");
                if (sns_mobile_change_binding != null && phoneNumber != null && uid != null) {
                    RequestHelper requestHelper = new RequestHelper(sns_mobile_change_binding);
                    requestHelper.addParam("mobile", phoneNumber);
                    requestHelper.addParam("_uid", uid);
                    requestHelper.addParams(ApiParamsUtils.getBaseParams(this.contextRef.get(), false));
                    return requestHelper.execute();
                }
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Runs on the main thread. The result is cast to ResponseResult before parsing, so sendRequest
     * must return only that type or null. A null result or a missing listener means no callback,
     * so callers get no signal in those cases.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null && this.resultListener != null) {
            ApiResult parseResult = ApiClient.parseResult((ResponseResult) result);
            // The three known types forward the same parsed result; any other type drops it.
            switch (this.loginType) {
                case "get_sms_code_type":
                    this.resultListener.onResult(parseResult);
                    break;
                case "account_bind_type":
                    this.resultListener.onResult(parseResult);
                    break;
                case "account_change_bind_type":
                    this.resultListener.onResult(parseResult);
                    break;
                default:
                    break;
            }
        }
    }

    public void setResultListener(BindResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface BindResultListener {
        void onResult(ApiResult apiResult);
    }
}
