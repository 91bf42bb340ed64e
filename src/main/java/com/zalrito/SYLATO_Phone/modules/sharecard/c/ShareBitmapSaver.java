/*
 * Writes a bitmap as a PNG through ShareHelper.saveBitmap and returns the resulting File, either
 * directly from saveToPng() or through call() as a Callable.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.c;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.utils.ShareHelper;

import java.io.File;
import java.util.concurrent.Callable;

public class ShareBitmapSaver implements Callable {

    @NonNull
    private final Context context;

    private Bitmap bitmap;

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return saveToPng();
    }

    public ShareBitmapSaver(@NonNull Context context, @NonNull Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    @WorkerThread
    public File saveToPng() {
        // Each call passes the same file name, share_comment_pic.png, whatever bitmap is being
        // saved.
        return ShareHelper.saveBitmap(Bitmap.CompressFormat.PNG, "share_comment_pic.png", bitmap, context);
    }
}
