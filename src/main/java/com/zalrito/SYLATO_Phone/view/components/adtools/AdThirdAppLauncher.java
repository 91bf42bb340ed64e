/*
 * Handles zkopenthirdapp URLs from an activity's WebView. It parses the open command with a new
 * AdOpenHandler and dispatches it. For WeChat shares with a JS callback, it keeps a
 * WxJsCallBackInvoker bound to that WebView. release asks the latest invoker to send its pending
 * callback.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.app.Activity;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WxJsCallBackInvoker;

public class AdThirdAppLauncher {
    private Activity activity;
    private WxJsCallBackInvoker jsBridge;
    private String lastCallback;

    public AdThirdAppLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * 尝试拉起第三方应用
     *
     * @param webView    webView
     * @param url        scheme url
     */
    public boolean launch(WebView webView, String url, String isFromBox, String subChannel) {
        lastCallback = null;
        if (tryLaunch(webView, url, isFromBox, subChannel)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for URLs without the marker, or whose command does not parse, so the caller
     * can handle them.
     */
    private boolean tryLaunch(WebView webView, String url, String isFromBox, String subChannel) {
        if (url.indexOf("zkopenthirdapp") != -1) {
            AdOpenHandler adOpenHandler = new AdOpenHandler(activity);
            ADOpenModel adOpenModel = adOpenHandler.parseOpenModel(url, null);
            if (adOpenModel == null) {
                return false;
            }

            // isFromBox and subChannel go into the articleUrl and sourceURL positions of
            // handleOpenModelWithParams.
            adOpenHandler.handleOpenModelWithParams(adOpenModel, isFromBox, subChannel);
            if (adOpenHandler.isWechatShare(adOpenModel)) {
                // Read from the same handler after dispatch, so it holds what that handler's
                // shareToWeixin stored, or null if shareToWeixin did not run.
                String jsCallbackId = adOpenHandler.startPhoneBinding();
                // Each WeChat share replaces the earlier bridge; only the latest one is reached by
                // release.
                jsBridge = new WxJsCallBackInvoker(activity, adOpenModel.getWechat_info().getJsCallback(), jsCallbackId, webView);
            }
            return true;
        }

        return false;
    }

    public void release() {
        if (jsBridge != null) {
            jsBridge.sendPendingCallback();
        }
    }
}
