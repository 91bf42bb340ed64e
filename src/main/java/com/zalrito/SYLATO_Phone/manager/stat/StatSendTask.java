/*
 * A Runnable that sends one stat request through ApiClient. The request params are the app's
 * default params merged with the caller's params.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;
import java.util.Map;

public  class StatSendTask implements Runnable {

    private final String url;
    private Map<String,String> params;

    final long createdAt;
    private Context context;
    public StatSendTask(String url, Map<String,String> params, @NonNull Context context) {
        this.url = url;
        this.params = params;
        this.createdAt = System.currentTimeMillis();
        this.context = context;
    }

    @Override
    public void run() {
        if(context == null){
            return;
        }
        ApiClient client = ApiClient.getInstance();
        HashMap<String, String> reqParams = ApiParamsUtils.getDefaultParams(context);
        // Caller params are added after the defaults, so on a key clash the caller's value wins.
        if (reqParams != null && params != null && !params.isEmpty()) {
            reqParams.putAll(params);
        }
        // This fixed key is set last, so it overrides any value for it from either map.
        reqParams.put("whether_open_patch_client_key", "ip_patch_close_client_value");
        client.fetchWithParams(url, reqParams);
    }
}
