/*
 * Runs one of two requests on a background thread. "check_mobile" asks the server for the mobile
 * bound to the current account, and "get_binding_guide_msg_key" fetches the guide text for phone
 * binding. onPostExecute dispatches by type: guide results go to onGuideNote. A successful check
 * stores any returned mobile locally and reports it through onMobileBound, and a failed check
 * passes the server message to onToast. Without a callback, or once the context is gone, results
 * are dropped.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BindingPhoneGuideNoteResult;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查手机号码，或获取绑定手机号的引导文字
 */

public class MobileCheckTask extends AsyncTask<String, Integer, Object> {

    public interface MobileCheckCallback {
        void onToast(String msg);
        void onMobileBound(String mobile);

        /**
         * 引导公告文字
         * @param result
         */
        void onGuideNote(BindingPhoneGuideNoteResult result);
    }

    private String requestType;
    private MobileCheckCallback callback;
    /**
     * Checked before the request and again before delivery, so a collected context stops both
     * steps.
     */
    private WeakReference<Context> contextRef;

    MobileCheckTask(@NonNull Context context, @NonNull String type) {
        super();
        this.contextRef = new WeakReference<>(context);
        this.requestType = type;
    }

    public void setCallback(MobileCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... params) {
        return fetchRequest(params);
    }


    protected Object fetchRequest(String... params) {
        if (params == null) return null;

        if (requestType == null || contextRef == null || contextRef.get() == null) {
            return null;
        }

        String url;
        AppCommonApiModel model = SnsApiService.getInstance().getCommonApiResult().getInfo();

        switch (requestType) {
            case "check_mobile":
                url = model.getSns_mobile_check();
                if (url == null) {
                    return null;
                }
                // Base parameters are built here with true, while AccountLoginTask builds them
                // with false.
                return ApiClient.getInstance().fetchWithParams(url, ApiParamsUtils.getBaseParams(contextRef.get(), true));
            case "get_binding_guide_msg_key":
                url = model.getSns_mobile_tpl();
                if (url == null) {
                    return null;
                }
                ApiResult bindingApiResult = ApiClient.getInstance().fetch(url);
                // The result starts empty and is filled only on a successful fetch, so a failed
                // fetch still delivers an empty object rather than null.
                BindingPhoneGuideNoteResult result = new BindingPhoneGuideNoteResult();
                if (bindingApiResult!=null&&bindingApiResult.isSuccess()) {
                    result = AppBasicProResult.convertFromWebResult(result,bindingApiResult);
                }
                return result;
            default:
                break;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (requestType == null || result == null || contextRef == null || contextRef.get() == null || callback == null) {
            return;
        }

        switch (requestType) {
            case "get_binding_guide_msg_key":
                // The result arrives as Object, so each branch checks its type before casting; a
                // mismatched type calls nothing.
                if (result instanceof BindingPhoneGuideNoteResult) {
                    BindingPhoneGuideNoteResult guideResult = (BindingPhoneGuideNoteResult) result;
                    callback.onGuideNote(guideResult);
                }
                break;

            case "check_mobile":
                if (result instanceof ApiResult) {
                    ApiResult checkResult = (ApiResult) result;
                    if (checkResult.isSuccess()) {
                        String mobile = null;
                        String data = checkResult.getData();
                        JSONObject dataJson;
                        try {
                            dataJson = new JSONObject(data);
                            // optString gives an empty string when "mobile" is absent; mobile
                            // stays null only if parsing throws.
                            mobile = dataJson.optString("mobile");
                            if(!TextUtils.isEmpty(mobile)){//saveSylatoInfo
                                saveMobile(contextRef.get(),mobile);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called even after a parse failure, with null; PhoneBindingController
                        // treats null and empty alike as unbound.
                        callback.onMobileBound(mobile);
                    } else {
                        callback.onToast(checkResult.getMessage());
                    }
                }
                break;
        }
    }
    //本地保存手机号
    private void saveMobile(@NonNull Context context, @NonNull String mobile){
        // Prefers the signed-in info and falls back to the local account info; with neither, it
        // toasts an error and saves nothing.
        SylatoInfoModel sylatoInfoModel = SnsUserStore.readSylatoInfo(context);
        if(sylatoInfoModel==null){
            sylatoInfoModel = SnsUserStore.getLocalAccountInfo(context);
        }
        if(sylatoInfoModel==null){
            callback.onToast(context.getResources().getString(R.string.error_sns_info));
            return;
        }
        sylatoInfoModel.setMobile(mobile);
        //更改SnsModel的内容以及数据
        SnsUserModel snsModel = SnsUserStore.getSnsUser(context);
        if(snsModel == null){
            snsModel = SnsUserStore.getShowSnsUser(context);
        }
        snsModel.setMobile(mobile);
        // Both stores get the same mobile. The sns user is saved before the sylato info.
        SnsUserStore.saveSnsUser(context,snsModel);
        SnsUserStore.saveSylatoInfo(sylatoInfoModel,context);
    }
}
