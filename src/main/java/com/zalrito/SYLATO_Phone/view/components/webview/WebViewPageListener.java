/*
 * Callbacks through which UrlInterceptWebViewClient reports finished loads and the hide_menu,
 * can_rotate and enable_refresh flags from loaded URLs.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.webkit.WebView;

public interface WebViewPageListener {

    void onPageLoaded(WebView view, String url);

    void onHideMenuChanged(boolean isHideMenu);

    void onRotateChanged(boolean isRotate);

    void onRefreshEnabledChanged(boolean enable);

}
