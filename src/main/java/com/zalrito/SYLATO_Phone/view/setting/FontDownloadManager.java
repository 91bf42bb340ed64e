/*
 * Downloads one font file in the background and reports on it either through a progress
 * notification or through a settings-screen callback. In notification mode it then installs the
 * font by copying the download to the fixed font name and broadcasting the change. create()
 * replaces the single shared instance, and startDownload() or startDownloadWithListener() starts a
 * DownloadTask whose onStart, onProgress, onFailed and onFinished callbacks come back to this
 * object. The fromOptions flag, set by whichever start method ran last, decides whether
 * notifications are posted. The listener, when set, is called in both modes, and all notifications
 * share one ID, so each new one replaces the last.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.view.update.DownloadTask;

import java.io.File;

public class FontDownloadManager implements DownloadTask.DownloadListener2 {

    String downloadUrl;
    String fileName;
    int progress;
    /**
     * Used for the progress, failure and cancel calls alike, and as the failure broadcast's
     * request code.
     */
    private final int notificationId = 529501;
    DownloadTask downloadTask = null;
    Context context;
    boolean needsInstall = true;
    static FontDownloadManager instance;
    boolean fromOptions = false;
    public SettingOptionsActivity.FontDownloadCallback listener = null;
    String fontDir;
    private PendingIntent cancelIntent;

    private FontDownloadManager(String fileName, String downloadUrl, @NonNull Context context) {
        super();
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.context = context;
        FileStorage storage = FileStorage.getInstance();
        fontDir = storage
                .storagePath(StoragePaths.FONT_DIR, context);
        // Default total for onProgress until onStart stores the real size; in listener mode
        // onStart never overwrites it.
        progress = 100;
    }

    public static FontDownloadManager getInstance() {
        return instance;
    }

    public static FontDownloadManager create(String fileName, String downloadUrl, Context context) {
        // Cancels the previous instance's notification before replacing it, so an old progress or
        // failure notice does not linger.
        if (instance != null) {
            instance.cancelNotification();
        }
        instance = new FontDownloadManager(fileName, downloadUrl, context);
        return instance;
    }

    private void deleteFontFile(String fileName) {
        // With no context there is no storage path, so nothing is deleted; the result of delete()
        // is ignored.
        if (null == context) {
            return;
        }
        FileStorage storage = FileStorage.getInstance();
        String path = storage.storagePath(StoragePaths.FONT_DIR, context);
        File tempFile = new File(path, fileName);
        if (tempFile.exists()) {
            tempFile.delete();
        }

    }

    protected void cancelNotification() {
        NotificationHelper.cancelNotification(context, notificationId);
    }

    protected void showFailureNotice() {
        // Removes both the download name and the installed font name, so no partial file is left
        // behind.
        deleteFontFile(fileName);
        deleteFontFile("fangzhenglantinghei.ttf");
        Intent intent = new Intent("com.zalrito.SYLATO_Phone.sylato_downfont_failed");
        intent.putExtra("DOWNLOAD_URL", downloadUrl);
        intent.putExtra("APKNAME", fileName);
        // The broadcast carries the URL and file name; FLAG_CANCEL_CURRENT drops any earlier
        // pending intent with the same request code.
        int requestCode = notificationId;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationHelper.showNotification(context,
                notificationId,
                context.getResources().getString(R.string.font_updatefail_tip),
                context.getResources().getString(R.string.font_updatefail_title),
                context.getResources().getString(R.string.font_updatefail_content),
                contentIntent, false);


    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
            // Nulling the task lets a later cancelDownload skip the cancel call.
            downloadTask = null;
        }
        NotificationHelper.cancelNotification(context, notificationId);
    }

    public void startDownload() {
        fromOptions = false;
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        // Both the download name and the installed name are removed first, so the old font is gone
        // even if this download later fails.
        deleteFontFile(fileName);
        deleteFontFile("fangzhenglantinghei.ttf");
        needsInstall = true;
        downloadTask = new DownloadTask(fontDir, downloadUrl, fileName);
        downloadTask.setProgressCallback(this);
        downloadTask.execute(new String[0]);
    }

    public void setListener(SettingOptionsActivity.FontDownloadCallback listener) {

        this.listener = listener;
    }

    public void startDownloadWithListener(SettingOptionsActivity.FontDownloadCallback listener) {
        // Listener mode: onStart and onProgress post no notifications, and onFinished hands off to
        // listener.applyDownloadedFont instead of copying the file.
        fromOptions = true;
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        deleteFontFile(fileName);
        deleteFontFile("fangzhenglantinghei.ttf");
        needsInstall = true;
        downloadTask = new DownloadTask(fontDir, downloadUrl, fileName);
        downloadTask.setProgressCallback(this);
        downloadTask.execute();
        this.listener = listener;
    }

    private void showProgressNotification(int current, int total) {
        // The cancel PendingIntent is built once and reused for every progress update;
        // FLAG_UPDATE_CURRENT keeps a single broadcast intent for request code 0.
        if (cancelIntent == null) {
            Intent ic = new Intent("com.zalrito.SYLATO_Phone.sylato_downfont_cancel");
            cancelIntent = PendingIntent.getBroadcast(context, 0,
                    ic, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String ticker = context.getResources().getString(R.string.font_downloading);
        String title = context.getResources().getString(R.string.font_downloading);
        String content = "";
        Notification notification = NotificationHelper.buildProgressNotification(context, ticker, title, content, cancelIntent, current, total, false, false).build();
        NotificationHelper.postNotification(context, notificationId, notification);
    }

    @Override
    public void onStart(int total) {
        if (!fromOptions) {
            // The total is kept in progress so later onProgress calls draw the bar against it,
            // e.g. total 2,000,000 and current 500,000 shows a quarter.
            progress = total;
            showProgressNotification(0, total);
        }
        if (listener != null) {
            listener.setTotalSize(total);
        }

    }

    @Override
    public void onProgress(int current) {

        if (!fromOptions) {
            showProgressNotification(current, progress);
        }
        if (listener != null) {
            listener.updateProgress(current);
        }

    }

    @Override
    public void onFailed() {

        if (!fromOptions) {

            cancelNotification();
            showFailureNotice();
            // Clearing needsInstall makes a later onFinished skip the copy and report false to the
            // listener.
            needsInstall = false;
        }

        if (listener != null) {
            listener.onDownloadStart();
        }

    }

    @Override
    public void onFinished(String downloadFile) {

        if (!fromOptions) {
            cancelNotification();
            // needsInstall is reset to true by each start method and cleared only by onFailed in
            // notification mode.
            if (needsInstall && downloadFile != null) {
                Intent it = new Intent("com.zalrito.SYLATO_Phone.font");
                int key = 1;
                it.putExtra("state", key);
                FileStorage storage = FileStorage.getInstance();

                // When storageRoot is null, neither the broadcast nor any listener result happens.
                if (null != storage.storageRoot(context)) {
                    // The copy source is always the fixed name "fangzhenglantinghei1.ttf" in the
                    // font directory, not the downloadFile argument, which is only null-checked.
                    String downloadedPath = storage.storagePath(StoragePaths.FONT_DIR,
                            context) + File.separator + "fangzhenglantinghei1.ttf";
                    String targetDir = storage.storagePath(StoragePaths.FONT_DIR,
                            context);
                    String fontPath = targetDir + File.separator + "fangzhenglantinghei.ttf";
                    // On a successful copy the source is deleted and the "state" 1 broadcast goes
                    // out; on a failed copy the failure notice deletes both files.
                    if (storage.copyFile(downloadedPath, targetDir, fontPath)) {
                        File file = new File(downloadedPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        context.sendBroadcast(it);
                        if (listener != null) {
                            listener.onDownloadResult(true);
                        }
                    } else {
                        showFailureNotice();
                        if (listener != null) {
                            listener.onDownloadResult(false);
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onDownloadResult(false);
                }
            }
        } else {
            if (listener != null) {
                // Listener mode leaves installing to the callback, passing only the context.
                listener.applyDownloadedFont(context);
            }
        }
    }
}
