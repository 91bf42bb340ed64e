/*
 * Turns a path or File into a Uri that other apps can open. Below Android N it is a plain file
 * Uri. From N on it is a FileProvider content Uri under a fixed authority, and if an Intent is
 * given, read and write grants are added to it. A null or empty path yields Uri.EMPTY.
 */
package com.zalrito.SYLATO_Phone.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {
    public static Uri getUriForPath(@NonNull Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return Uri.EMPTY;
        }

        return getUriForFile(context, null, new File(path));
    }

    public static Uri getUriForFile(@NonNull Context context, Intent intent, @NonNull File localFile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(localFile);
        }

        if (intent != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        return FileProvider.getUriForFile(context, "com.zalrito.SYLATO_Phone.provider", localFile);
    }
}
