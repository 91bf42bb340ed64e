/*
 * Fetches post topic info from the server and fills an AppPostTopicInfoResult from the response's
 * data JSON. The request goes either to a caller-given URL or, by label, to the label URL in the
 * common API info. Both methods return a fresh result object, left unfilled when the response has
 * no data JSON.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppPostTopicInfoResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class PostTopicManager extends BaseService {

    public PostTopicManager(Context context) {
        super(context);
    }

    /**
     * ApiClient.fetch must return non-null here. Only a non-null JSON body fills the
     * result; otherwise an empty result is returned.
     */
    public AppPostTopicInfoResult loadPostTopicInfo(String postTopicInfoUrl) {
        ApiResult webserviceResult = ApiClient.getInstance().fetch(postTopicInfoUrl);
        AppPostTopicInfoResult appPostTopicInfoResult = new AppPostTopicInfoResult();
        if (webserviceResult.getDataJson() != null) {
            appPostTopicInfoResult.fillWithJSONObject(webserviceResult.getDataJson());
        }

        return appPostTopicInfoResult;
    }

    /**
     * An empty or null label returns an empty result without making a request. Otherwise the label
     * is sent as post_label along with the default parameters. Unlike loadPostTopicInfo, the URL
     * comes from the shared common API info, which this line dereferences, so that info must
     * already be loaded.
     */
    public AppPostTopicInfoResult loadPostsForLabel(String postLabel) {
        AppPostTopicInfoResult appPostTopicInfoResult = new AppPostTopicInfoResult();
        if (TextUtils.isEmpty(postLabel)) {
            return appPostTopicInfoResult;
        } else {
            String postForLabelUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_get_post_for_label_url();
            HashMap<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
            params.put("post_label", postLabel);
            ApiResult webserviceResult = ApiClient.getInstance().fetchWithParams(postForLabelUrl, params);
            if (webserviceResult.getDataJson() != null) {
                appPostTopicInfoResult.fillWithJSONObject(webserviceResult.getDataJson());
            }

            return appPostTopicInfoResult;
        }
    }
}
