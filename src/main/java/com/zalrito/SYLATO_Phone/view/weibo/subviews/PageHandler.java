/*
 * Runs on the main looper. Message 0 clears ScrollLayout.animating, which is static and so shared
 * by every ScrollLayout; other codes are ignored.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 切页动画结束后放开 ScrollLayout.animating，之后才能再切页。
 */
class PageHandler extends Handler {
    PageHandler(ScrollLayout layout) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            ScrollLayout.animating = false;
        }
    }
}
