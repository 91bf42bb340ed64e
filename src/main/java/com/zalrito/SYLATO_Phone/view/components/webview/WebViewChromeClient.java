/*
 * Answers JavaScript alerts and confirms and geolocation requests from a WebView with dialogs on
 * the given Activity, after the file-chooser superclass. An alert goes first to the superclass,
 * then to WebViewJsAlertCallBack; if that callback handles it, the JsResult is cancelled, and
 * otherwise a DialogUtils dialog is shown. Confirms always get a dialog with the confirm flag set.
 * Location requests ask the user each time and never keep the answer.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
        // An alert the superclass handled is not shown again here.
        if (super.onJsAlert(webView, url, message, result)) {
            return true;
        }
        if (jsAlertCallBack != null) {
            if (jsAlertCallBack.handleJsAlert(webView, url, message, result)) {
                // The callback has used the message and no dialog will answer it, so cancelling
                // releases the page's waiting alert call.
                result.cancel();
                return true;
            }
            // false selects the alert form of the dialog; onJsConfirm passes true for the confirm
            // form.
            return DialogUtils.showJsDialog(activity, webView, url, message, result, false);
        }
        return DialogUtils.showJsDialog(activity, webView, url, message, result, false);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return DialogUtils.showJsDialog(activity, view, url, message, result, true);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        //询问用户是否允许使用定位功能
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The last argument false means WebView does not remember the grant, so
                        // the origin asks again next time.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog counts as a denial, so the callback always gets an
                        // answer.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

}
