/*
 * Fetches one bitmap synchronously on the shared thread pool, then posts the outcome to the main
 * looper. There, the current listener receives it together with the caller's id, so answers to
 * several requests can be told apart. A load that throws a RuntimeException is delivered as a null
 * bitmap, which the listener treats as failure.
 */
package com.zalrito.SYLATO_Phone.view.weibo.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

/**
 * 在后台下载一张图片，回到主线程交给 HeaderImageListener，id 原样带回。
 */
public class ImageLoadTask {
    private HeaderImageListener listener = null;

    public void setListener(HeaderImageListener listener) {
        this.listener = listener;
    }

    public void defExecute(final String url, final int id) {
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(url);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // The result needs a final copy so the posted Runnable can capture it.
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read on the main thread at delivery time. A listener set
                        // after defExecute still gets the result, and a null listener drops it.
                        if (listener != null) {
                            listener.onBitmapLoaded(loaded, id);
                        }
                    }
                });
            }
        });
    }
}
