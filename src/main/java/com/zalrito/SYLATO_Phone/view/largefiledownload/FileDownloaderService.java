/*
 * Downloads a file through the FileDownloader library into the app's download directory. Unless
 * the request is silent, it mirrors the task in one notification that moves from connecting to
 * progress, paused and finally install-ready. Requests arrive as start or pause intents. The start
 * path fills instance fields (url, file name, display name, params, task id) that the notification
 * helpers read. A later intent can overwrite those fields while an earlier task is still
 * reporting, so each non-silent callback first restores its own captured values. Notification ids
 * come from a static per-URL map, so all updates for one URL replace a single notification.
 */
package com.zalrito.SYLATO_Phone.view.largefiledownload;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.util.HashMap;

public class FileDownloaderService extends IntentService {

    private static final String TAG = FileDownloaderService.class.getName();

    private String url;

    /**
     * Next id handed out by getNotifyId. The first URL gets 40000, the next 40001, and so on for
     * the life of the process.
     */
    private static int nextNotifyId = 40000;
    /**
     * Maps each URL to its notification id. It is created lazily and never cleared, so a repeated
     * URL reuses its id.
     */
    private static HashMap<String, Integer> notifyIdMap;

    /**
     * Id returned by the library for the current task; it is carried in each broadcast so a
     * receiver can name the task.
     */
    private int taskId;
    private BaseDownloadTask downloadTask;

    private String fileName;
    private boolean silent;
    private HashMap<String, String> downloadParams;
    private String displayName;
    /**
     * Last progress passed to showProgressNotification, reset to zero when the connecting
     * notification is posted.
     */
    private int downloadedBytes;
    private int totalBytes;

    public FileDownloaderService() {
        super(TAG);
    }

    public FileDownloaderService(String name) {
        super(name);
    }

    /**
     * Params may carry apk_name for the notification title, and when non-empty they are reported
     * as a success event after completion. The file name is derived from the URL, no auto-retry
     * count is set, and the download is not silent.
     */
    public static void startDownload(Context context, String url, HashMap<String, String> params) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.start_download_file");
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_params_key", params);
        context.startService(intent);
    }


    /**
     * Named variant: fileName picks the saved name, silent suppresses every notification, and a
     * positive retryTimes turns on automatic retries. With no params the title falls back to the
     * file name.
     */
    public static void startNamedDownload(Context context,String url,String fileName,boolean silent,int retryTimes) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.start_download_file");
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_file_is_silent_key", silent);
        intent.putExtra("download_file_retry_time_key", retryTimes);
        context.startService(intent);
    }

    public static void pauseDownload(Context context, int taskId) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.pause_download_file");
        intent.putExtra("download_task_id_key", taskId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        // This is read before the switch, so a pause intent, which has no such extra, also resets
        // silent to false.
        silent = intent.getBooleanExtra("download_file_is_silent_key", false);
        switch (action) {
            case "com.zalrito.SYLATO_PHONE.start_download_file":
                String url = intent.getStringExtra("download_file_url_key");
                String fileName = intent.getStringExtra("download_file_name_key");
                int retryTime = intent.getIntExtra("download_file_retry_time_key", 0);
                // Assigned on every start, so a request without params clears the displayName left
                // by an earlier request, and download then falls back to the file name.
                downloadParams = (HashMap<String, String>) intent.getSerializableExtra("download_params_key");
                displayName = downloadParams != null ? downloadParams.get("apk_name") : null;
                download(url, fileName, retryTime);
                break;
            case "com.zalrito.SYLATO_PHONE.pause_download_file":
                int taskId = intent.getIntExtra("download_task_id_key", -1);
                pauseTask(taskId);
                break;
        }
    }

    public void download(String url, String fileName, int retryTime) {
        // A given name is used unchanged. An empty one is derived from the URL; with an empty URL
        // the derived name is null and nothing starts.
        if (TextUtils.isEmpty(fileName)) {
            fileName = this.buildFileName(url);
        }

        this.fileName = fileName;
        this.setUrl(url);
        if (TextUtils.isEmpty(this.fileName)) {
            return;
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = this.fileName;
        }
        // These copies are taken now so the listener can put back this request's values, even if a
        // later intent has changed the fields by the time a callback fires.
        final String dlUrl = url;
        final String dlFileName = this.fileName;
        final String dlDisplayName = displayName;
        final HashMap<String, String> dlParams = downloadParams;
        final boolean dlSilent = silent;
        // The full target path is the download directory joined with the file name, and the name
        // also becomes the task tag.
        String path = FileStorage.getInstance().storagePath(StoragePaths.DOWNLOAD_DIR, this) + File.separator + fileName;
        downloadTask = FileDownloader.getImpl().create(url).setPath(path).setTag((Object) fileName).setListener(new FileDownloadListener() {
            private int soFarBytes;
            private int allBytes;

            // Rewrites the shared fields from this task's captured values, and the task id from
            // the task itself, right before any helper that reads them.
            private void restoreState(BaseDownloadTask task) {
                FileDownloaderService.this.url = dlUrl;
                FileDownloaderService.this.fileName = dlFileName;
                displayName = dlDisplayName;
                downloadParams = dlParams;
                taskId = task.getId();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFar, int total) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean retry, int soFar, int total) {//标记为等待中
                soFarBytes = 0;
                allBytes = 0;
                if (!dlSilent) {
                    restoreState(task);
                    showDownloadingNotification(task, total);
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFar, int total) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int downloaded, int total) {//进度
                // These are kept for error, which receives no byte counts of its own.
                soFarBytes = downloaded;
                allBytes = total;
                if (!dlSilent) {
                    restoreState(task);
                    showProgressNotification(downloaded, total);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int downloaded, int total) {//暂停
                if (!dlSilent) {
                    restoreState(task);
                    showPausedNotification(downloaded, total);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {//完成
                if (!dlSilent) {
                    restoreState(task);
                    showInstallNotification(task.getTargetFilePath());
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {//失败
                // A failure is shown as a pause. A pause-action broadcast with the task details is
                // sent, then the paused notification is posted with the last progress, and its tap
                // sends a resume broadcast.
                if (!dlSilent) {
                    restoreState(task);
                    Intent intent = new Intent("com.zalrito.SYLATO_PHONE.pause_download_file");
                    intent.putExtra("download_file_notify_id", getNotifyId(FileDownloaderService.this.url));
                    intent.putExtra("download_file_name_key", FileDownloaderService.this.fileName);
                    intent.putExtra("download_task_id_key", taskId);
                    intent.putExtra("download_file_url_key", FileDownloaderService.this.url);
                    sendBroadcast(intent);
                    showPausedNotification(soFarBytes, allBytes);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
        // Zero or negative leaves the library's own retry setting untouched.
        if (retryTime > 0) {
            downloadTask.setAutoRetryTimes(retryTime);
        }
        // start() returns the id used for pausing; the listener callbacks arrive from the library
        // afterwards.
        taskId = downloadTask.start();
    }

    private void showDownloadingNotification(BaseDownloadTask task, int total) {
        downloadedBytes = 0;
        totalBytes = 0;
        // The id is looked up from the task URL. It matches the url-field lookups in the other
        // helpers as long as the task URL equals the one passed to download.
        int notifyId = getNotifyId(task.getUrl());
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.pause_download_file");
        intent.putExtra("download_file_notify_id", notifyId);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_task_id_key", taskId);
        // Using the notification id as the request code gives each download its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras on every post.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SYLATOApplication.getInstance(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String please_wait = SYLATOApplication.getInstance().getResources().getString(R.string.please_wait);
        String downing = SYLATOApplication.getInstance().getResources().getString(R.string.download_ing) + displayName;
        // The bar starts at 0 of total.
        NotificationCompat.Builder builder = NotificationHelper.buildProgressNotification(SYLATOApplication.getInstance(), downing, downing + please_wait, please_wait, pendingIntent, 0, total, false, false);
        Notification notification = builder.build();
        NotificationHelper.postNotification(SYLATOApplication.getInstance(), notifyId, notification);
    }

    private void showProgressNotification(int downloaded, int total) {
        this.downloadedBytes = downloaded;
        this.totalBytes = total;
        int notifyId = getNotifyId(url);
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.pause_download_file");
        intent.putExtra("download_file_notify_id", notifyId);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_task_id_key", taskId);
        intent.putExtra("download_file_url_key", url);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SYLATOApplication.getInstance(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = displayName;
        // Example: 512 of 2048 bytes gives 0.25 * 100 = 25, shown after the already-downloaded
        // text as 25%.
        int percent = (int) ((downloaded / (float) total) * 100);
        String subtitle = SYLATOApplication.getInstance().getResources().getString(R.string.already_downloaded) + percent + "%";
        String ticker = SYLATOApplication.getInstance().getResources().getString(R.string.download_ing) + displayName;

        NotificationCompat.Builder builder = NotificationHelper.buildProgressNotification(SYLATOApplication.getInstance(), title, title + subtitle, subtitle, pendingIntent, 0, total, false, false);
        builder.setContentTitle(title);
        builder.setTicker(ticker);
        builder.setContentText(subtitle);
        // Removes any action the helper added, so the notification carries only the pause button,
        // which uses the same PendingIntent passed to the helper.
        builder.mActions.clear();
        builder.addAction(0, SYLATOApplication.getInstance().getString(R.string.pause_download), pendingIntent);
        builder.setProgress(total, downloaded, false);
        Notification notification = builder.build();
        NotificationHelper.postNotification(SYLATOApplication.getInstance(), notifyId, notification);
    }

    private void showPausedNotification(int downloaded, int total) {
        int notifyId = getNotifyId(url);
        // The resume broadcast carries everything needed to start again, including the display
        // name and params, because this service's fields may no longer hold them when it is
        // tapped.
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.resume_download_file");
        intent.putExtra("download_file_notify_id", notifyId);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_file_display_name_key", displayName);
        intent.putExtra("download_task_id_key", taskId);
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_params_key", downloadParams);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SYLATOApplication.getInstance(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = displayName;
        int percent = (int) ((downloaded / (float) total) * 100);
        String subtitle = SYLATOApplication.getInstance().getResources().getString(R.string.already_downloaded) + percent + SYLATOApplication.getInstance().getResources().getString(R.string.download_pausing);
        NotificationCompat.Builder builder = NotificationHelper.buildProgressNotification(SYLATOApplication.getInstance(), title, title + subtitle, subtitle, pendingIntent, 0, total, false, false);
        String ticker = SYLATOApplication.getInstance().getResources().getString(R.string.download_ing) + displayName;

        // Set as the content intent too, so tapping the body also sends the resume broadcast.
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setTicker(ticker);
        builder.setContentText(subtitle);
        builder.mActions.clear();
        builder.addAction(0, SYLATOApplication.getInstance().getString(R.string.resume_download), pendingIntent);
        builder.setProgress(total, downloaded, false);

        Notification notification = builder.build();
        NotificationHelper.postNotification(SYLATOApplication.getInstance(), notifyId, notification);
    }

    /**
     * fileName here is the task's target file path, not the field of the same name.
     */
    private void showInstallNotification(String fileName){
        HashMap<String, String> _params = new HashMap<>();
        // The params and display name are moved into locals and the fields cleared, so they do not
        // carry over into a later request's notifications.
        if(downloadParams!=null){
            _params.putAll(downloadParams);
            downloadParams=null;
        }
        int notifyId = getNotifyId(url);
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.install_apk");
        intent.putExtra("download_file_notify_id", notifyId);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_task_id_key", taskId);
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_params_key", _params);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SYLATOApplication.getInstance(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String apkName = displayName;
        displayName=null;
        String subtitle = SYLATOApplication.getInstance().getResources().getString(R.string.download_click_install);
        String mTicker = SYLATOApplication.getInstance().getResources().getString(R.string.download_click_install);
        NotificationHelper.showNotification(SYLATOApplication.getInstance(), notifyId, mTicker, apkName, subtitle, pendingIntent, false);

        //表示成功
        if(!_params.isEmpty()){
            _params.put("event_type","success");
            String dspUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDsp_apk_url();
            EventStatManager.getInstance(SYLATOApplication.getInstance()).sendWithParams(dspUrl,_params);
        }
    }

    /**
     * Delegates to the library; the default id -1 from a pause intent without an id is passed
     * through unchanged.
     */
    public void pauseTask(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }

    private String buildFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = Md5Utils.md5Half(url);
        if (url.contains(".apk")) {
            fileName = fileName + ".apk";
        }
        return fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Empty URLs share id 0. Otherwise the first call for a URL assigns the next counter value and
     * later calls return it. Example: u1 gives 40000, u2 gives 40001, and u1 again gives 40000.
     */
    public int getNotifyId(String url) {
        if (TextUtils.isEmpty(url)) return 0;
        if (notifyIdMap == null)
            notifyIdMap = new HashMap<>();
        if (!notifyIdMap.containsKey(url)) {
            notifyIdMap.put(url, nextNotifyId++);
        }

        return notifyIdMap.get(url);
    }
}
