/*
 * Receives the event page's messages on the main looper: a URL from LoadUrlThread, and a finished
 * load or an error from UnreadListener. The page is held weakly, so a pending message does not
 * keep it alive.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 赛事网页页面的消息：what 1 带来解析出的网页地址，显示它；what 2 网页加载完，收起刷新头；what 0 加载失败。
 */
class WebHandler extends Handler {
    private final WeakReference<OlympicWebView> viewRef;

    WebHandler(OlympicWebView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        OlympicWebView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (msg.what == 1) {
            // The URL is stored before showChannel, which loads this page's channel.
            view.currentUrl = (String) msg.obj;
            view.showChannel(view.channel, false);
        } else if (msg.what == 2) {
            OlympicWebView.onLoadFinished(view);
            view.refreshView.stopRefreshing();
        } else if (msg.what == 0) {
            // The whole message is passed on, so its obj (the error text) reaches onLoadError.
            OlympicWebView.onLoadError(view, msg);
        }
    }
}
