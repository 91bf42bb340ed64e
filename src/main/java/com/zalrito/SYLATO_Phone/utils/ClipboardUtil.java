/*
 * Copies text to the system clipboard as a labelled plain-text clip and reports the outcome with a
 * toast. On success the toast shows the caller's string resource. A fixed failure string is shown
 * when the text is empty or no clipboard service is available.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class ClipboardUtil {

    public static void copyToClipboard(@NonNull Activity activity, @NonNull String label,
                                       @NonNull CharSequence text, int successResId) {
        if (activity == null || TextUtils.isEmpty(text)) {
            DialogUtils.showToast(getResourceString(activity, R.string.clipboard_clip_failed), 0x50, activity);
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            DialogUtils.showToast(getResourceString(activity, R.string.clipboard_clip_failed), 0x50, activity);
        } else {
            // The label travels with the clip. successResId must name a string resource, because
            // it is resolved through the activity's resources only after the clip is set.
            ClipData clipData = ClipData.newPlainText(label, text);
            clipboardManager.setPrimaryClip(clipData);
            DialogUtils.showToast(getResourceString(activity, successResId), 0x50, activity);
        }
    }

    private static String getResourceString(@NonNull Activity activity, int resId) {
        return activity.getResources().getString(resId);
    }
}
