/*
 * Caches the WebView's default user agent in a static field, and builds a fixed app suffix from
 * the app version when the class loads. initUserAgent must run on the main thread before the
 * getters are used. Until a value is set, getUserAgent returns null and getUserAgentWithSuffix
 * returns text starting with "null".
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

public class UserAgentHolder {
    private static String userAgent;
    private static final String userAgentSuffix = " NewsApp/"+ DeviceParams.getInstance().appVersion;

    /**
     * 初始化 userAgent
     * @param context 上下文(必须为activity)
     */
    @MainThread
    public static void initUserAgent(@NonNull Activity context){
        try{
            if (userAgent == null){
                // Only the first successful call creates a web view. Any exception is swallowed
                // and leaves the field null, so a later call can retry.
                userAgent = new SylatoWebView(context).getSettings().getUserAgentString();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取之前初始化的 userAgent
     * @return userAgent
     */
    public static String getUserAgent(){
        return userAgent;
    }

    /**
     * 获取带后缀的 userAgent
     * @return userAgent带后缀
     */
    public static String getUserAgentWithSuffix(){
        return getUserAgent()+userAgentSuffix;
    }

    /**
     * 为给定的 userAgent 添加后缀
     * @param userAgent 要添加后缀的userAgent
     * @return 添加后缀后的userAgent
     */
    public static String appendAppSuffix(@NonNull String userAgent) {
        // The given agent becomes the cached one, so later getUserAgent calls return it.
        setUserAgent(userAgent);
        return userAgent+userAgentSuffix;
    }

    private static void setUserAgent(@NonNull String userAgent) {
        if (UserAgentHolder.userAgent == null || !UserAgentHolder.userAgent.equals(userAgent)) {
            UserAgentHolder.userAgent = userAgent;
        }
    }
}
