/*
 * Tells a GIF URL by its suffix alone and is case-sensitive, so ".GIF" or "a.gif?x=1" gives false.
 */
package com.zalrito.SYLATO_Phone.view.components.gif;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class GifUtil {
    // 判断文件是否只是GIF图片
    public static boolean isGif(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.endsWith(".gif")) {
            return true;
        }
        return false;
    }

}
