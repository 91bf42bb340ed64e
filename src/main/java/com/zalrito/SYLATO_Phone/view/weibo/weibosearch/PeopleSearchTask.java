/*
 * Runs the first people search for the activity's keyword. The static search also serves the
 * load-more task, so both pages are built, parsed and returned the same way.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFansResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 按关键字搜用户的第一页，结果（what 1）交给页面的 handler。
 */
class PeopleSearchTask implements Runnable {
    private final SearchPeopleActivity activity;

    PeopleSearchTask(SearchPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        // Sent under the key "keyword".
        params.put("keyword", activity.keywords);
        // Stored on the activity before the message goes out.
        activity.fansResult = search(activity, activity.url, params, activity.snsPk);
        if (activity.handler != null) {
            activity.handler.obtainMessage(1, activity.fansResult).sendToTarget();
        }
    }

    /** 一页用户搜索结果；params 之外带默认参数和该微博账号的授权参数。 */
    static AppGetArticleFansResult search(Context context, String url, HashMap<String, String> params, String snsPk) {
        // Defaults go in first, then the caller's params, then the account params. On a duplicate
        // key the later putAll wins, so a default key that is also in params takes the caller's
        // value.
        HashMap<String, String> all = ApiParamsUtils.getDefaultParams(context);
        all.putAll(params);
        if (snsPk != null) {
            all.putAll(SocialAccountUtils.getSocialParamsByPk(context, snsPk));
        }
        ApiResult result = ApiClient.getInstance().fetchWithParams(url, all);
        AppGetArticleFansResult fans = new AppGetArticleFansResult();
        // Base fields are always filled from the response. The data object is parsed only on
        // success, and a failed result is still returned for the handler to inspect.
        fans.fillWithWebServiceResult(result);
        JSONObject data = result.getDataJson();
        if (result.isSuccess() && data != null) {
            fans.fillWithJSONObject(data);
        }
        return fans;
    }
}
