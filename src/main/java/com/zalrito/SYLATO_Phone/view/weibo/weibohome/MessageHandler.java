/*
 * Main-looper handler holding the view weakly. Only what 7 acts, calling the view's onReset. Other
 * codes, and messages arriving after the view is collected, do nothing.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 页面被换出（what 7）后丢掉它的列表适配器，换回来时重新加载。
 */
class MessageHandler extends Handler {
    private final WeakReference<BaseHandleView> viewRef;

    MessageHandler(BaseHandleView view) {
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseHandleView view = viewRef.get();
        if (msg.what == 7 && view != null) {
            view.onReset();
        }
    }
}
