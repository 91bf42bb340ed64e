/*
 * Sends one flock vote request when run, for example from ThreadPoolManager. It adds the
 * discussion id, item pk, app id, method agree or disagree, and action remove or set_up to the
 * default API params, then fetches the stored URL. Nothing is sent when the URL is empty or the
 * context is null.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.network.ApiClient;

import java.util.HashMap;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

public class FlockVoteRunnable implements Runnable {
    private boolean agree;
    private boolean removeVote;
    private String url, pk, groupId, appId;

    private Context context;

    /**
     * chatId is kept as groupId and sent as discussion_id; removeVote true turns the vote into a
     * cancel.
     */
    FlockVoteRunnable(Context context, String pk, String chatId, String appId, String url, boolean agree, boolean removeVote) {
        this.context = context;
        this.pk = pk;
        this.groupId = chatId;
        this.appId = appId;
        this.url = url;
        this.agree = agree;
        this.removeVote = removeVote;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("discussion_id", groupId);
        params.put("pk", pk);
        params.put("com_from", "zk");
        params.put("app_id", this.appId);
        if (agree) {
            params.put("method", "agree");
        } else {
            params.put("method", "disagree");
        }

        if (removeVote) {
            params.put("action", "remove");
        } else {
            params.put("action", "set_up");
        }

        ApiClient.getInstance().fetchWithParams(url, params);
    }
}
