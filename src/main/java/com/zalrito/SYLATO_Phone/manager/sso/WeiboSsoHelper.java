package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Sina Weibo sign-in. initSdk prepares it once per process; BaseActivity hands it the result of
 * Weibo's authorize page (request code 32973). The Weibo SDK here offers sharing only (stubs/),
 * so no authorization is ever granted and a result leaves the account as it was.
 */
public class WeiboSsoHelper {
    private static WeiboSsoHelper instance;
    private final Context appContext;

    private WeiboSsoHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static synchronized void initSdk(Context context) {
        if (instance == null) {
            instance = new WeiboSsoHelper(context);
        }
    }

    /**
     * Null until initSdk has run.
     */
    @Nullable
    public static WeiboSsoHelper getInstance() {
        return instance;
    }

    public void handleAuthResult(int requestCode, int resultCode, Intent data) {
    }
}
