/*
 * Loads a thumbnail bitmap for a path through BitmapUtils, packaged as a Callable for a background
 * executor. call() and loadBitmap() do the same work, so callers can also load synchronously. Only
 * the application context is kept.
 */
package com.zalrito.SYLATO_Phone.modules.share.worker;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

import java.util.concurrent.Callable;

public class BitmapLoadCallable implements Callable<Bitmap> {
    private String path;
    private Context context;

    public BitmapLoadCallable(String mThumbnailPath, Context context) {
        this.path = mThumbnailPath;
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap call() throws Exception {
        return loadBitmap();
    }

    public Bitmap loadBitmap() {
        return BitmapUtils.getInstance().loadThumbnail(context,path);
    }

}
