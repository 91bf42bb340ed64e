package com.zalrito.SYLATO_Phone.view.largefiledownload;

import android.content.Context;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;

import java.util.HashMap;

/**
 * Entry to the file downloads that run in FileDownloaderService (APKs of updates, ads and web
 * pages), with their notifications.
 */
public class LargeFileDownloader {

    /**
     * A web page's download: params come from the page URL (e.g. apk_name names it in the
     * notification).
     */
    public static void download(Context context, String url, HashMap<String, String> params) {
        FileDownloaderService.startDownload(context, url, params);
    }

    /**
     * Downloads url into the download folder as fileName; silent shows no notification, retryTimes
     * retries a failed connection, showTip toasts that the download started.
     */
    public static void download(Context context, String url, String fileName, boolean silent, int retryTimes, boolean showTip) {
        FileDownloaderService.startNamedDownload(context, url, fileName, silent, retryTimes);
        if (showTip) {
            Toast.makeText(context, context.getString(R.string.download_ing) + fileName, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startDownload(Context context, String url, String fileName, boolean silent, int retryTimes, boolean showTip) {
        download(context, url, fileName, silent, retryTimes, showTip);
    }
}
