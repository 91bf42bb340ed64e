/*
 * Receives the WebView file-chooser requests for each platform generation, so one object can serve
 * all of them.
 */
package com.zalrito.SYLATO_Phone.view.components.chooser;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

/**
 * Android中处理Webview选择文件的接口
 */
public interface FileChooserHandler {
    /**
     * Gets the multi-file callback; returning true tells WebView that this handler will answer it.
     */
    @RequiresApi(21)
    boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    @RequiresApi(19)
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    @RequiresApi(14)
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);
}
