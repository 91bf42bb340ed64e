/*
 * Asks the server to block a user. run adds the app id, the blocked user's name, the type and a
 * fixed source tag to the default API parameters. It sends the blocked uid only when that uid is
 * non-empty, and falls back to a built-in URL when none was given. Nothing is sent without a
 * context.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

/**
 * 拉黑用户
 */
public class PullBlackTask implements Runnable {
    private Context context;
    private String appId;
    private String url;
    private String blackName;
    private String blackUid;
    private String type;

    PullBlackTask(Context context, String appId, String url, String blackName, String blackUid, String type) {
        this.context = context;
        this.appId = appId;
        this.url = url;
        this.blackName = blackName;
        this.blackUid = blackUid;
        this.type = type;
    }

    @Override
    public void run() {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // The fallback overwrites the field, so a second run uses the same URL.
            url = "http://iphone.app.example/flock/pull_black.php";
        }
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("app_id", appId);
        params.put("pulled_black_name", blackName);
        params.put("type", type);
        // Sent with the same fixed value on every call.
        params.put("com_from", "zk");
        // A null or empty uid leaves the key out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(blackUid)) {
            params.put("pulled_black_uid", blackUid);
        }
        ApiClient.getInstance().fetchWithParams(url, params);
    }
}
