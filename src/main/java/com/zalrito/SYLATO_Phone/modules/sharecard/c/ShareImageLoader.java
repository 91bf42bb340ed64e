/*
 * Loads two bitmaps for a share card: one decoded from a network stream at imageUrl with the app's
 * base request parameters, and one from a local picture file found by picKey. load() returns both
 * in a ShareBitmaps, with either side null when its source fails.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.modules.sharecard.b.ShareBitmaps;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class ShareImageLoader implements Callable {
    @NonNull
    private final Context context;

    private String picKey;
    private String imageUrl;

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return load();
    }

    public ShareImageLoader(@NonNull Context context,
                            @NonNull String picKey,
                            @NonNull String imageUrl) {
        this.context = context;
        this.picKey = picKey;
        this.imageUrl = imageUrl;
    }

    @WorkerThread
    public ShareBitmaps load() {
        Bitmap streamBitmap = null;
        RequestHelper requestHelper = new RequestHelper(imageUrl);
        requestHelper.addParams(ApiParamsUtils.getBaseParams(context, true));
        // A null stream leaves streamBitmap null and skips decoding.
        InputStream inputStream = requestHelper.openStreamQuietly();
        if (inputStream != null) {
            // An OutOfMemoryError while decoding is swallowed and leaves streamBitmap null; the
            // finally block closes the stream either way.
            try {
                streamBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (OutOfMemoryError ignored) {
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AppService instance = AppService.getInstance();
        String picPath = instance.getPicPath(picKey);
        // An empty local path triggers the online lookup getPicPath_OL for the same key.
        if (TextUtils.isEmpty(picPath)) {
            picPath = instance.getPicPath_OL(picKey);
        }
        Bitmap fileBitmap = null;
        try {
            // BitmapFactory.decodeFile returns null for a null path or an undecodable file, so a
            // failed lookup yields a null fileBitmap rather than an exception.
            fileBitmap = BitmapFactory.decodeFile(picPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return new ShareBitmaps(streamBitmap, fileBitmap);
    }
}
