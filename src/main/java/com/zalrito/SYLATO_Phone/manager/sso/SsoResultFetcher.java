package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppSSOResult;

import java.util.HashMap;

/**
 * Sends the third-party tokens to the app's SSO url off the main thread and posts the answer to
 * the handler: message 1 with the AppSSOResult under "result", or -1 when the request could not
 * be made.
 */
public class SsoResultFetcher {
    private final Context appContext;
    private final Handler handler;
    private final String url;
    private final HashMap<String, String> params;

    public SsoResultFetcher(Context context, Handler handler, String url, HashMap<String, String> params) {
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.url = url;
        this.params = params;
    }

    public void fetchResult() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                    AppSSOResult result = new SsoManager(appContext).requestSso(url, params);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    message.what = 1;
                    message.setData(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -1;
                }
                handler.sendMessage(message);
            }
        }, "sso-result").start();
    }
}
