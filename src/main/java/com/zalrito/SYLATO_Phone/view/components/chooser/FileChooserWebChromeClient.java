/*
 * Passes each WebView file-chooser request to a FileChooserHandler and keeps the fullscreen-video
 * handling of its parent. When no handler is set, requests are dropped.
 */
package com.zalrito.SYLATO_Phone.view.components.chooser;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.zalrito.SYLATO_Phone.view.components.webview.FullscreenVideoChromeClient;

/**
 * 用于Webview选择文件
 */
public class FileChooserWebChromeClient extends FullscreenVideoChromeClient {
    /**
     * Can be null; every call path checks it first.
     */
    private FileChooserHandler delegate;

    public FileChooserWebChromeClient(FileChooserHandler delegate, Activity activity) {
        super(activity);
        this.delegate = delegate;
    }

    @RequiresApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The parent still sees the request, but its return value is ignored; only the delegate's
        // answer decides the result.
        super.onShowFileChooser(webView,filePathCallback,fileChooserParams);
        // With no delegate this returns false, telling WebView that no chooser will answer
        // filePathCallback.
        return delegate != null && delegate.showFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @RequiresApi(19)
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Without a delegate, uploadMsg is never invoked.
        if (delegate != null) {
            delegate.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    @RequiresApi(14)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (delegate != null) {
            delegate.openFileChooser(uploadMsg, acceptType);
        }
    }
}
