/*
 * Wraps a Single so it can travel in a Bundle as a Binder; an in-process receiver gets it back
 * through getImage.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.graphics.Bitmap;
import android.os.Binder;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * 经Bundle.putBinder交给分享面板的文章截图来源；订阅时才截图
 */
public class ArticleImageBinder extends Binder {
    @NonNull
    private final Single<Bitmap> source;

    public ArticleImageBinder(@NonNull Single<Bitmap> source) {
        this.source = source;
    }

    @NonNull
    public Single<Bitmap> getImage() {
        return source;
    }
}
