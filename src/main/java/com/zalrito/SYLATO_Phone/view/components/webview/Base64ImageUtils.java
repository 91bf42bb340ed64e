/*
 * Recognises strings that look like data-URI images and writes decoded Base64 payloads to storage
 * through FileStorage, reporting success as a boolean. The two methods are independent, and
 * saveBase64Image decodes its content exactly as given.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.FileStorage;

public class Base64ImageUtils {

    public static boolean isBase64Image(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Only the part before the first comma is checked. For example,
        // "data:image/png;base64,iVBOR" gives the prefix "data:image/png;base64", which passes. A
        // string with nothing after the comma fails, because split drops trailing empty strings
        // and leaves one element.
        String[] split = str.split(",");
        if (split != null && split.length >= 2) {
            String prefix = split[0];
            return prefix.startsWith("data:image/") && prefix.endsWith("base64");
        }
        return false;
    }

    public static boolean saveBase64Image(String base64Content, String fileName, String fileExtension, @NonNull Context context) {
        if (TextUtils.isEmpty(base64Content) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileExtension))
            return false;
        try {
            // Decoding errors and write failures both end as false, since the exception is caught
            // and only printed.
            byte[] bytes = Base64.decode(base64Content, Base64.DEFAULT);
            return FileStorage.getInstance().writeBytes(bytes, fileName, fileExtension, context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
