package com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EmoticonUtils {
    public static final String CLASS_NAME = "com.zalrito.SYLATO_Phone.view.emotionkeyboard.a.e";

    public static int getDrawableId(Context context, String drawableName) {
        if (context == null || TextUtils.isEmpty(drawableName)) {
            // A missing context or name falls back to the default cover drawable.
            return R.drawable.emotion_cover_default;
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        if (resources == null || TextUtils.isEmpty(packageName)) {
            return R.drawable.emotion_cover_default;
        }
        // getIdentifier returns 0 when no drawable has that name; the default fallback is not
        // applied in that case.
        return resources.getIdentifier(drawableName, "drawable", packageName);
    }

    public static String getEmotionUrl(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            Uri cachedFileUri = getCachedFileUri(url, context);
            // The cache is checked first, so the network is used only on a miss; a miss while
            // offline yields null.
            if (cachedFileUri == null && NetworkUtils.isNetworkConnected(context)) {
                cachedFileUri = downloadEmotion(url, context);
            }
            if (cachedFileUri != null) {
                return cachedFileUri.toString();
            }
        }
        return null;
    }

    public static Uri getCachedFileUri(String url, Context context) {
        FileStorage instance = FileStorage.getInstance();
        // The cache name is derived from the URL with the same arguments downloadEmotion uses, so
        // a downloaded file is found by later lookups.
        File cachedFile = instance.findFile("emotion", instance.toCacheName(url, true), context);
        if (cachedFile != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            return FileUriHelper.getUriForFile(context, intent, cachedFile);
        }
        return null;
    }

    public static Uri downloadEmotion(String url, Context context) {
        FileStorage instance = FileStorage.getInstance();
        if (url == null) {
            return null;
        }
        RequestHelper requestHelper = new RequestHelper(url);
        // A retry count of 0 means a failed open returns null at once, and the caller treats the
        // emoticon as unavailable.
        requestHelper.setRetryCount(0);
        InputStream openStreamQuietly = requestHelper.openStreamQuietly();
        if (openStreamQuietly == null) {
            return null;
        }
        System.currentTimeMillis();
        String fileKey = instance.toCacheName(url, true);
        // A sibling file with the ".zktmp" suffix is passed to saveStream together with the target
        // file.
        String tempKey = fileKey + ".zktmp";
        File file = instance.getOrCreateFile("emotion", fileKey, context);
        instance.saveStream(openStreamQuietly, file, instance.getOrCreateFile("emotion", tempKey, context), false);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uriForFile = FileUriHelper.getUriForFile(context, intent, file);
        try {
            // The stream is closed only after the URI is built; a close failure is printed and the
            // URI is still returned.
            openStreamQuietly.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uriForFile;
    }

    /**
     * Marked for worker threads because the URL lookup it calls can download a file.
     */
    @WorkerThread
    public static String getEmoticonUrl(@NonNull EmoticonSetModel emoticonSetModel, @NonNull EmoticonModel emoticonModel, Context context) {
        String pk = emoticonSetModel.getPk();
        // Bundled sets need no I/O: the emoticon code becomes the drawable name, which
        // EmoticonSpan resolves after removing the prefix.
        if ("e3".equals(pk) || "e4".equals(pk)) {
            return "inner://" + emoticonModel.getCode();
        }
        // The base path and emoticon path are joined as they are, with no separator added.
        return getEmotionUrl(emoticonSetModel.getBasePath() + emoticonModel.getPath(), context);
    }

    public static String getCoverUrl(@NonNull EmoticonSetModel emoticonSetModel, Context context) {
        String pk = emoticonSetModel.getPk();
        if ("e3".equals(pk) || "e4".equals(pk)) {
            if (context == null) {
                // Without a context, a fixed resource-id string is returned.
                return "drawable://2131231182";
            }
            Resources resources = context.getResources();
            return "drawable://" + resources.getIdentifier(pk + "_1", "drawable", context.getPackageName());
        }
        // For other sets, the cover path is joined to the base path and passed through
        // ImageLoaderHelper.
        return ImageLoaderHelper.resolveImageUrl(emoticonSetModel.getBasePath() + emoticonSetModel.getCoverPic());
    }

    public static void clearText(TextView textView) {
        if (textView != null) {
            // Setting null text empties the view.
            textView.setText((CharSequence) null);
        }
    }

    // Position 25 of the emoticon grid is the delete key
    static boolean isDeletePosition(int position) {
        return position == 25;
    }
}
