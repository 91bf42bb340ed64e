package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.components.chooser.FileChooserHandler;
import com.zalrito.SYLATO_Phone.view.components.chooser.FileChooserWebChromeClient;

/**
 * com.zalrito.SYLATO_Phone.view.components.webview
 * @see WebViewJsAlertCallBack 是对 {@link #onJsAlert(WebView, String, String, JsResult)} 处理
 */
public class WebViewChromeClient extends FileChooserWebChromeClient {

    private WebViewJsAlertCallBack jsAlertCallBack;
    private Activity activity;

    public WebViewChromeClient(Activity activity, FileChooserHandler activityHandler) {
        super(activityHandler, activity);
        this.activity = activity;
        jsAlertCallBack = new WebViewJsAlertCallBack(activity);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        if (super.onJsAlert(webView, url, message, result)) {
            return true;
        }
        if (jsAlertCallBack != null) {
            if (jsAlertCallBack.handleJsAlert(webView, url, message, result)) {
                result.cancel();
                return true;
            }
            return DialogUtils.showJsDialog(activity, webView, url, message, result, false);
        }
        return DialogUtils.showJsDialog(activity, webView, url, message, result, false);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return DialogUtils.showJsDialog(activity, view, url, message, result, true);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        //默认使用定位功能
        callback.invoke(origin, true, false);
    }

}
