/*
 * Applies the app's WebView settings, switches the gesture rule for media playback, enables an
 * on-disk application cache and tears a WebView down. configure sets JavaScript, storage,
 * geolocation and cookie syncing, and turns the application cache off with the default cache mode.
 * enableAppCache must therefore be called after configure for the cache to stay on. releaseWebView
 * clears state and loads about:blank, and the view is destroyed only once that blank page finishes
 * loading.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * 对webview的部分操作
 */
public class WebViewUtils {

    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(Context context, WebView webView, String geoDatabasePath) {
        if (webView == null || context == null) return;

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);//设置启用javaScript脚本
        webSettings.setSupportZoom(false);

        webSettings.setBuiltInZoomControls(false); //显示 zoomer 或者阻止缩放，默认是有缩放图标的
        //隐藏zoomer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        //设置自动播放音视频
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // setMediaPlaybackRequiresUserGesture exists from API 17, hence the strict check
            // against JELLY_BEAN (API 16); turning it off lets pages start audio and video without
            // a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Scripts in pages loaded from file URLs may not read other files or other origins,
            // even though file access itself is allowed below.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure content, such as images,
            // instead of blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //禁止保存表单
        webSettings.setSaveFormData(false);
        //设置启用或禁用文件访问,它包括载入页面，脚本执行，装载图片等等
        webSettings.setAllowFileAccess(true);
        //设置使用视图中的内置缩放机制，它使用一个很大的虚拟画布，而不是调整内容去适应。
        webSettings.setUseWideViewPort(true);
        // 载入页面采用<meta name=" 自动适应屏幕”
        webSettings.setLoadWithOverviewMode(true);
        // 默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 允许JS自动弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The cache stays off here. enableAppCache turns it on, and calling configure afterwards
        // would switch it back off and reset the cache mode to LOAD_DEFAULT.
        webSettings.setAppCacheEnabled(false);//禁用应用程序缓存API
        //设置是否开启密码保存功能
        webSettings.setSavePassword(true);
        //设置启用和禁用数据库API
        webSettings.setDatabaseEnabled(true);

        // LocalStorage
        webSettings.setDomStorageEnabled(true);

        // 允许定位
        webSettings.setGeolocationEnabled(true);
        if (!TextUtils.isEmpty(geoDatabasePath)) {
            webSettings.setGeolocationDatabasePath(geoDatabasePath);

        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // CookieSyncManager.getInstance needs createInstance to have run first, so these two calls
        // must stay in this order.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * 是否需要通过用户手势触发播放媒体
     */
    public static void setMediaGestureRequired(@Nullable final WebView webView, boolean gestureRequired) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        //设置自动播放音视频
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(gestureRequired);
        }
    }

    /**
     * webView 销毁
     */
    public static void releaseWebView(WebView webView) {
        if (null == webView) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        webView.clearFormData();
        webView.clearSslPreferences();
        webView.clearHistory();
        webView.clearMatches();
        webView.setVisibility(View.GONE);
        webView.removeAllViews();
        // The old client is cleared before loading about:blank so its callbacks do not run for the
        // blank page. The new client then destroys the view when that load finishes, so the
        // WebView must not be used after this call returns.
        webView.setWebViewClient(null);
        webView.setDownloadListener(null);
        webView.loadUrl("about:blank");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null) {
                    view.stopLoading();
                    view.freeMemory();
                    view.destroy();
                }
            }
        });
    }

    /**
     * 启用应用Cache
     * @param webView webView
     */
    public static void enableAppCache(Context context, WebView webView) {
        WebSettings webSettings = webView.getSettings();

        // 8 * 1024 * 1024 = 8,388,608 bytes, i.e. 8 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);                // 设置缓存大小，我们设置为8M
        webSettings.setAppCachePath(getCacheDir(context));      // 设置Applicartion Caches 缓存目录
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached copies even when they are expired and goes to the
        // network only on a miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 Application Caches 缓存模式
    }


    /**
     * Returns the path of the app-private "cache" directory created by getDir, which Android names
     * app_cache under the app's data folder, or "" for a null context.
     */
    public static String getCacheDir(@Nullable Context context) {
        if (context == null) {
            return "";
        }
        Context appContxt = context.getApplicationContext();
        File appDir = appContxt.getDir("cache", Context.MODE_PRIVATE);
        return null != appDir ? appDir.getPath() :"";
    }
}
