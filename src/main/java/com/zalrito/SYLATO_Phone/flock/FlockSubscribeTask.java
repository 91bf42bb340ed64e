/*
 * Runnable that asks the server to add or remove one flock for the user and passes the result's
 * status code to an optional callback. The request URL comes from the common API config, and the
 * action name chosen at construction decides between join and quit.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class FlockSubscribeTask implements Runnable {

    private Context context;
    private String flockId;
    private String action;
    private SubscribeCallback callback;

    public FlockSubscribeTask(Context context, String flockId, @NonNull String actionName, SubscribeCallback callback) {
        this.context = context;
        this.flockId = flockId;
        this.action = actionName;
        this.callback = callback;
    }
    @Override
    public void run() {
        // With no context, nothing is requested and the callback is not called.
        if (context == null) {
            return;
        }
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getFlock_subscribe_organization_url();

        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        // Only "hand_add" joins; every other action, including "sync_del", quits.
        boolean isSubscribe = "hand_add".equals(action);

        // The id is sent as a one-element bracketed list, e.g. "[42]".
        params.put("app_id", "[" + flockId + "]");
        params.put("action", isSubscribe ? "join" : "quit");
        params.put("com_from", "zk");
        // For "sync_del", the default parameter _uid is removed before the request is sent.
        if ("sync_del".equals(action)) {
            params.remove("_uid");
        }

        ApiClient apiClient = ApiClient.getInstance();
        ApiResult apiResult = apiClient.fetchWithParams(url, params);
        // The callback gets only the status code; the response body is not used.
        if (callback != null) {
            callback.onResult(apiResult.getStatusCode());
        }
    }

    public interface SubscribeCallback{
        void onResult(int statusCode);
    }
}
