/*
 * doInBackground sends the sign-in code with the app parameters through RequestHelper and parses
 * the body with WXLoginCallBackModel.fromJson. onPostExecute then passes the result to the
 * callback. Every failure ends as null: a status other than 1, a missing body, a body that is not
 * JSON, an answer without a token, or any exception.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;

import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ResponseResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import org.json.JSONObject;

/**
 * Exchanges the code of a WeChat sign-in for its tokens at WeChat's OAuth endpoint and hands them
 * to the callback on the main thread, or null when the exchange fails.
 */
public class WeChatLoginTask extends BaseAsyncTask<Void, Void, WXLoginCallBackModel> {
    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    private final String code;
    /**
     * May be null, in which case the result is dropped once the task ends.
     */
    private final WeChatLoginCallback callback;

    public WeChatLoginTask(Context context, String code, WeChatLoginCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    protected WXLoginCallBackModel doInBackground(Void... voids) {
        try {
            RequestHelper helper = new RequestHelper(TOKEN_URL);
            helper.addParam("appid", "YOUR_WECHAT_APP_ID");
            helper.addParam("secret", "YOUR_WECHAT_APP_SECRET");
            helper.addParam("code", code);
            helper.addParam("grant_type", "authorization_code");
            ResponseResult response = helper.execute();
            // Only status 1 with a body goes on to parsing; anything else returns null before any
            // JSON is read.
            if (response.getStatus() != 1 || response.getBody() == null) {
                return null;
            }
            // new JSONObject throws on a body that is not a JSON object, and the catch below turns
            // that into null as well.
            return WXLoginCallBackModel.fromJson(new JSONObject(response.getBody()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(WXLoginCallBackModel model) {
        // Runs on the main thread after doInBackground, and model may be null.
        if (callback != null) {
            callback.onLoginResult(model);
        }
    }

    public interface WeChatLoginCallback {
        void onLoginResult(WXLoginCallBackModel callBackModel);
    }
}
