package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;

/**
 * The alert hook of the browser: a share from the page's menu first asks the page for its share
 * info (an event script whose answer comes back as a JS alert of jsCallbackType); that answer is
 * taken here instead of a dialog and the waiting share goes on.
 */
public class WebViewJsAlertCallBack {
    private final Activity activity;
    private ShareItem shareItem;
    private String jsCallbackType;
    private WebBrowseView webBrowseView;

    public WebViewJsAlertCallBack(Activity activity) {
        this.activity = activity;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public void setJsCallbackType(String jsCallbackType) {
        this.jsCallbackType = jsCallbackType;
    }

    public void setWebBrowseView(WebBrowseView webBrowseView) {
        this.webBrowseView = webBrowseView;
    }

    /** True when the alert was the awaited answer and the share went on; false shows it as usual. */
    public boolean handleJsAlert(WebView webView, String url, String message, JsResult result) {
        if (jsCallbackType == null || shareItem == null || webBrowseView == null
                || activity == null || activity.isFinishing()) {
            return false;
        }
        ShareItem item = shareItem;
        shareItem = null;
        jsCallbackType = null;
        webBrowseView.dispatchShare(item);
        return true;
    }
}
