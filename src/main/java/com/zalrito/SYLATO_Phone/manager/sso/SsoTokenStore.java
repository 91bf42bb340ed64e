package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

/**
 * The tokens that the Weibo and QQ sign-ins leave, kept to sign out later and cleared when a
 * login fails or an account is unbound.
 */
public class SsoTokenStore {

    private static SharedPreferences prefs(Context context) {
        return SharedPrefsCache.getPreferences(context.getApplicationContext(), "sso_tokens");
    }

    public static void clearWeiboToken(Context context) {
        prefs(context).edit().remove("weibo_uid").remove("weibo_token").remove("weibo_expires_time").apply();
    }

    public static void clearQqToken(Context context) {
        prefs(context).edit().remove("qq_openid").remove("qq_token").remove("qq_expires_time").apply();
    }

    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static String getQqToken(Context context) {
        return prefs(context).getString("qq_token", "");
    }

    public static String getQqOpenId(Context context) {
        return prefs(context).getString("qq_openid", "");
    }

    /**
     * When the QQ token expires, in milliseconds since the epoch; 0 without one.
     */
    public static long getQqExpireTime(Context context) {
        return prefs(context).getLong("qq_expires_time", 0L);
    }
}
