/*
 * Tells the server about a published post. run adds the discussion id, the post pk and the app id
 * to the default API parameters and fetches the URL with them. It does nothing when the URL is
 * empty or no context is held.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

/**
 * 发贴后通知给服务器
 */
public class PostNotifyTask implements Runnable {
    private Context context;
    private String discussionId;
    private String pk;
    private String url;
    private String appId;

    /**
     * Arguments arrive as pk, then discussionId, then appId, which differs from the field order.
     */
    PostNotifyTask(Context context, String pk, String discussionId, String appId, String url) {
        this.context = context;
        this.pk = pk;
        this.discussionId = discussionId;
        this.appId = appId;
        this.url = url;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("discussion_id", discussionId);
        params.put("pk", pk);
        params.put("app_id", appId);
        // The fetch result is not read.
        ApiClient.getInstance().fetchWithParams(url, params);
    }
}
