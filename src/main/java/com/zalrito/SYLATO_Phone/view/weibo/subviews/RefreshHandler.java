/*
 * Handles message 0 on the main looper by calling finishRefreshing. The weak reference lets the
 * list view be collected while a message is pending, and a message that arrives after that is
 * dropped.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 头部还在滚动时，稍后再收起下拉刷新的头部。
 */
class RefreshHandler extends Handler {
    private final WeakReference<MyRefreshListView> viewRef;

    RefreshHandler(MyRefreshListView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        MyRefreshListView view = viewRef.get();
        if (msg.what == 0 && view != null) {
            view.finishRefreshing();
        }
    }
}
