package com.zalrito.SYLATO_Phone.view.weibo.util;

import android.graphics.Bitmap;

/**
 * 头部大图下载完成：失败时 bitmap 为 null。
 */
public interface HeaderImageListener {
    void onBitmapLoaded(Bitmap bitmap, int id);
}
