/*
 * WebView that configures itself for in-app HTML pages and reports page events through an optional
 * HtmlWebViewCallBack. Call initWeb after construction to install the clients and settings;
 * release clears the cache and hands the view to WebViewUtils. HtmlWebViewClient sends close
 * commands and third-party-app URLs to the callback, treats URLs that open a new window as a
 * close, and otherwise routes through UrlDispatcher before the parent client. Loads of about:blank
 * are never reported, and the hasPaused flag makes onPause and onResume idempotent.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;

public class HtmlWebView extends SylatoWebView {
    /**
     * While this is null, every navigation goes straight to the parent client and no page events
     * are reported.
     */
    private HtmlWebViewCallBack callBack = null;
    /**
     * Tracks whether the parent onPause has run, so repeated pause or resume calls reach the
     * parent only once per change.
     */
    private boolean hasPaused = false;
    public HtmlWebView(Context context) {
        super(context);
    }

    public HtmlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallBack(HtmlWebViewCallBack callBack) {
        this.callBack = callBack;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWeb() {
        HtmlWebViewClient client = new HtmlWebViewClient();
        this.setWebViewClient(client);
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient();
        this.setWebChromeClient(webChromeClient);
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//页面设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);//音频播放源设置为无手势要求
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不关注缓存
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        SystemUtils2.removeSearchBoxBridge(this);
    }

    public void release() {
        // The true argument also removes cached disk files, not just the in-memory cache.
        this.clearCache(true);
        WebViewUtils.releaseWebView(this);
    }

    @Override
    public void onPause() {
        // The parent is paused only on the first call; a resume then clears the flag.
        if (!hasPaused) {
            super.onPause();
            hasPaused = true;
        }
    }

    @Override
    public void onResume() {
        if (hasPaused) {
            super.onResume();
            hasPaused = false;
        }
    }

    class HtmlWebViewClient extends CustomWebViewClient {

        @Override
        public void onLoadResource(WebView webView, String urlString) {
            super.onLoadResource(webView, urlString);
        }

        private boolean isCloseUrl(String urlString) {
            try {
                if (TextUtils.isEmpty(urlString)) {
                    return false;
                }
                int startIndex = urlString.indexOf("?");
                String params = urlString.substring(startIndex + 1, urlString.length());
                String[] lines = params.split("&");
                for (String line : lines) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    if (line.contains("_cmd=close")) {
                        return true;
                    }
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // Without a callback, or for about:blank, the parent client decides.
            if (callBack != null && !TextUtils.equals("about:blank",urlString)  ) {
                if (isCloseUrl(urlString)) {
                    callBack.onCloseRequested();
                    return true;
                }
                if (!TextUtils.isEmpty(urlString)) {
                    // The marker may appear anywhere in the URL, not just in the query.
                    if (urlString.contains("zkopenthirdapp")) {
                        callBack.onOpenThirdApp(urlString);
                        return true;
                    }
                }
                // A URL that UrlDispatcher opens in a new window also asks the host to close this
                // view.
                if (UrlDispatcher.handleNewWindowUrl(urlString, getContext())) {
                    callBack.onCloseRequested();
                    return true;
                }else{
                    UrlDispatcher dispatcher = new UrlDispatcher(getContext(), view);
                    // The dispatcher gets the URL as both arguments; if it does not handle it, the
                    // parent client decides.
                    return dispatcher.handleUrl(urlString, urlString) || super.shouldOverrideUrlLoading(view, urlString);
                }
            } else {
                return super.shouldOverrideUrlLoading(view, urlString);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // about:blank is filtered so that loading or clearing to a blank page does not signal
            // a page start or end to the callback.
            if(TextUtils.equals("about:blank",url)){
                return;
            }

            if (callBack != null) {
                callBack.onPageStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(TextUtils.equals("about:blank",url)){
                return;
            }
            if (callBack != null) {
                callBack.onPageEnd();
            }
        }
    }

    /**
     * onCloseRequested fires both for _cmd=close URLs and for URLs that UrlDispatcher opened in a
     * new window.
     */
    public interface HtmlWebViewCallBack {
        void onPageStart();

        void onPageEnd();

        void onOpenThirdApp(String url);

        void onCloseRequested();
    }
}
