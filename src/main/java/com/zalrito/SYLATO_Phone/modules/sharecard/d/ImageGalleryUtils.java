/*
 * Registers a saved image with the media store and shows a download notice that can open it.
 * addToGallery() requests a scan through MediaScannerConnection and also by broadcast, then passes
 * a view intent for the file to SnackBarUtils on the current activity.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.launcher.LauncherLifecycleCallbacks;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.utils.SnackBarUtils;

import java.io.File;

public class ImageGalleryUtils {
    public static void addToGallery(@NonNull Context context, @NonNull String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        Intent cardIntent = new Intent();
        cardIntent.setAction(Intent.ACTION_VIEW);
        Uri uriForFile = FileUriHelper.getUriForFile(context, cardIntent, file);
        // This intent is not started here; it is the action carried by the download snackbar.
        cardIntent.setDataAndType(uriForFile, "image/*");

        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        // The MIME type comes from the path's extension, for example a path ending in a.png gives
        // png and then image/png.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Both client callbacks are empty, so the scan result is not used.
        MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String s, Uri uri) {
            }
        };
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{mimeType}, client);
        Uri uri = FileUriHelper.getUriForPath(context, filePath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Activity topActivity = LauncherLifecycleCallbacks.getCurrentActivity();
        // With no current activity the file is still scanned but no notice is shown.
        if (topActivity != null) {
            View content = topActivity.findViewById(android.R.id.content);
            SnackBarUtils.showDownloadNotify(content, cardIntent);
        }
    }
}
