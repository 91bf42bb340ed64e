/*
 * Builds request parameters from the defaults, adding the social-account parameters when snsPk is
 * set, and fetches the conversation at letterModel's detail_url on the calling thread. The reply
 * is parsed into an AppGetArticlePLetterResult, and the letters or the error message go to the
 * page's ChatHandler.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticlePLetterResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 取与对方的私信对话（会话的 detail_url，带该微博账号的授权参数），what 1 交给页面；失败时 what 0 带错误信息。
 */
class LoadLettersTask implements Runnable {
    private final WeiboLetterChatActivity activity;

    LoadLettersTask(WeiboLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(activity);
        if (activity.snsPk != null) {
            // Added after the defaults, so on a duplicate key the account value wins.
            params.putAll(SocialAccountUtils.getSocialParamsByPk(activity, activity.snsPk));
        }
        ApiResult result = ApiClient.getInstance().fetchWithParams(activity.letterModel.getDetail_url(), params);
        AppGetArticlePLetterResult letters = new AppGetArticlePLetterResult();
        // Base fields are always filled from the response. The JSON data is parsed only on success
        // with a non-null data object.
        letters.fillWithWebServiceResult(result);
        JSONObject data = result.getDataJson();
        if (result.isSuccess() && data != null) {
            letters.fillWithJSONObject(data);
        }
        // With no handler the result is discarded.
        if (activity.handler != null) {
            // Success with null data still sends what 1, carrying whatever the unparsed result
            // holds.
            if (result.isSuccess()) {
                activity.handler.obtainMessage(1, letters.getmPersonalLetter()).sendToTarget();
            } else {
                activity.handler.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }
}
