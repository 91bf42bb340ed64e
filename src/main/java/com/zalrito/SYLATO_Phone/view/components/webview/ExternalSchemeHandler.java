/*
 * Decides whether a WebView may load a URL itself. The http, https, file and javascript schemes
 * are allowed through, compared case-insensitively. Any other scheme is handed to the system as an
 * ACTION_VIEW intent, after which the calling activity finishes.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class ExternalSchemeHandler {
    /**
     * @param activity 传 Activity Context
     * @param url 将要被 webview 打开的链接
     * @return 除 http、https、file、javascript 协议外均返回 true
     */
    public static boolean handleExternalScheme(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return true;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                // url为空或非法，阻止加载
                return true;
            }
            if (TextUtils.equals(scheme.toLowerCase(), "http")
                    || TextUtils.equals(scheme.toLowerCase(), "https")
                    || TextUtils.equals(scheme.toLowerCase(), "file")
                    || TextUtils.equals(scheme.toLowerCase(), "javascript")) {
                return false;
            }
            // If no app can handle the intent, startActivity throws. The catch then returns true
            // without finishing the activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            activity.finish();
            return true;
        } catch (Exception e) {
            // 解析不了，阻止加载
            return true;
        }
    }
}
