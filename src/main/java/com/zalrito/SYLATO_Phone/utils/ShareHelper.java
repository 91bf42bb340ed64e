/*
 * Saves a bitmap as a share image, hands it to an external app through an explicit SEND intent,
 * and deletes files recursively. The URI that shareToWeChat attaches depends on the API level and
 * on what insertImageToMediaStore returns. The chooser, or the bare intent below API 19, is
 * started from the given context with the new-task flag.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.chooser.UriPermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {

    public ShareHelper() {
    }

    /**
     * Returns null only when both context and bitmap are null. Any older file of the same name is
     * deleted first, then the bitmap is written at quality 100. A failed write is printed, and the
     * File is still returned.
     */
    public static File saveBitmap(Bitmap.CompressFormat format, String fileName, Bitmap bitmap, Context context) {
        if (context == null && bitmap == null) {
            return null;
        } else {
            File file = FileStorage.getInstance().getOrCreateFile(StoragePaths.SHARE_IMAGE_DIR, fileName, context);
            if (file.exists()) {
                file.delete();
            }

            try {
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(format, 100, stream);

                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return file;
        }
    }

    public static File saveShareImage(Bitmap bitmap, Context context) {
        return saveBitmap(Bitmap.CompressFormat.JPEG, "share_comment_pic.jpg", bitmap, context);
    }

    /**
     * When AdLinkRouter reports the target package missing, only a toast is shown. Otherwise the
     * SEND intent names activityName in that package explicitly.
     */
    public static void shareToWeChat(File file, String activityName, Context context) {
        if (context != null) {
            if (!AdLinkRouter.isAppInstalled(context, "com.tencent.mm")) {
                DialogUtils.showToastResId(R.string.setting_wechat_notice, Gravity.BOTTOM, context);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.tencent.mm", activityName));
                intent.setAction("android.intent.action.SEND");
                intent.setType("image/*");
                // FLAG_ACTIVITY_NEW_TASK, here and on the chooser, is needed when context is not an
                // Activity. The two grant flags give read and write access to the URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The stream extra is attached only for an existing regular file; otherwise the
                // intent is still started, without an image.
                if (file != null && file.isFile() && file.exists()) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Without the storage permission, or when the album takes no picture, the
                        // file goes as the app's own content URI.
                        String inserted = insertImageToMediaStore(context, file.getAbsolutePath());
                        uri = TextUtils.isEmpty(inserted) ? FileUriHelper.getUriForFile(context, intent, file) : Uri.parse(inserted);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    intent.putExtra("android.intent.extra.STREAM", uri);
                    UriPermissionUtils.grantUriPermissionToActivities(intent, uri, context);
                }

                // From API 19 the explicit intent is wrapped in a chooser titled "Share", and the
                // chooser intent needs its own new-task flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    context.startActivity(Intent.createChooser(intent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    context.startActivity(intent);
                }

            }
        }
    }

    /**
     * Deletes children depth first and ignores their results. The final delete returns false if
     * any child remained, and a missing path returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        } else if (file.isFile()) {
            return file.delete();
        } else {
            File[] children = file.listFiles();
            File[] files = children;
            int count = children.length;

            for(int i = 0; i < count; ++i) {
                File child = files[i];
                deleteRecursively(child);
            }

            return file.delete();
        }
    }

    /**
     * Returns "" when the storage permission is absent or the insert throws; otherwise it returns
     * whatever insertImage gives. The caller tests the result with TextUtils.isEmpty, so both null
     * and "" mean no URI. An Activity context goes through checkStoragePermission; any other
     * context only tests hasStoragePermission.
     */
    private static String insertImageToMediaStore(@NonNull Context context, String path) {
        String result = "";

        try {
            if (context instanceof Activity ? PermissionHelper.checkStoragePermission((Activity)context, 110, -1) : PermissionHelper.hasStoragePermission(context)) {
                // The current time appended to the title gives each inserted image a distinct
                // name.
                result = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "share_comment_pic.jpg" + System.currentTimeMillis(), "shareTitle");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
