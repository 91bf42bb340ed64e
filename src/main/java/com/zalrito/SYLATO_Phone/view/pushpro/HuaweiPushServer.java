/*
 * Sends a push action with its token, and an optional tag, to the server through ApiClient,
 * handling one intent at a time on the IntentService worker thread.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.network.ApiClient;

import java.util.HashMap;

public class HuaweiPushServer extends IntentService {

    public HuaweiPushServer() {
        super("HuaweiPushServer");
        // With redelivery on, the system restarts the service with the same intent if its process
        // dies before onHandleIntent returns.
        this.setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getStringExtra("params_action");
        String token = intent.getStringExtra("params_token");
        String tag = intent.getStringExtra("params_tag");
        // Nothing is sent unless both an action and a token are present; an empty tag is left out
        // of the parameters.
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", action);
            params.put("token", token);
            if (!TextUtils.isEmpty(tag)) {
                params.put("tag_key", tag);
            }
            // 华为Push 发送请求
            String url = "http://api.news.example/appuser/push/android_push/huawei_action.php";
            ApiClient.getInstance().fetchWithParams(url, params);
            // IntentService handles queued intents one after another, so this pause spaces
            // consecutive requests at least five seconds apart.
            try {
                // 当前线程休眠五秒
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
