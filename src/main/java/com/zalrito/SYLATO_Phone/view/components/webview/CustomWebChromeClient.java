/*
 * WebChromeClient base that lets ScrollAreaJsHandler consume the JavaScript alerts it recognises,
 * and that supplies a tiny blank poster for video elements.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.CallSuper;

public class CustomWebChromeClient extends WebChromeClient {

    private final ScrollAreaJsHandler mHtmlTouchHelper = new ScrollAreaJsHandler();

    public CustomWebChromeClient() {
        super();
    }

    /**
     * Overrides must call super so the scroll-area handler still sees alerts. Returning true marks
     * the alert as consumed, so the base class never handles it.
     */
    @CallSuper
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (mHtmlTouchHelper.handleScrollInfoPrompt(view, url, message, result))
            return true;
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A new 10x10 RGB_565 bitmap is created on each call and used in place of the default
        // poster.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
    }
}
