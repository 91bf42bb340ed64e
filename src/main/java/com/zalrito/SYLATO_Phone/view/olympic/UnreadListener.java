/*
 * Keeps link clicks inside the page's WebView and reports load results to the page's WebHandler.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 赛事网页的加载回调：页面中的链接在本页打开，加载完或出错时通知页面。
 */
class UnreadListener extends WebViewClient {
    private final OlympicWebView page;

    UnreadListener(OlympicWebView page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets this WebView load the link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // what 2 makes WebHandler finish the load and stop the refresh header.
        page.handler.sendEmptyMessage(2);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // what 0 carries the error description to WebHandler.
        page.handler.obtainMessage(0, description).sendToTarget();
    }
}
