/*
 * Bound service that downloads one file through the system DownloadManager and reports progress to
 * a single listener. onBind reads the URL and target directory from the intent and enqueues the
 * request. A ContentObserver on the downloads provider starts a scheduled task that, every two
 * seconds, queries bytes downloaded and total size and posts them to progressHandler, which turns
 * them into a fraction. A broadcast receiver matches completion for the enqueued id, stops polling
 * and reports 2. onDestroy unregisters both and stops polling.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {

    private final static String TAG = "DownloadService";

    /**
     * Receives fractions from 0 to 1 while downloading and 2 on completion. If it is null,
     * progress and completion are simply not reported.
     */
    private ProgressListener progressListener;
    private DownloadManager downloadManager;
    private String downloadUrl;
    private long downloadId;
    private ScheduledExecutorService scheduler;
    private ProgressObserver progressObserver;
    private BroadcastReceiver completionReceiver;
    private LocalBinder binder;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the service. It receives polled progress and also dispatches the observer's
     * callbacks.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressListener != null) {
                if (1 == msg.what) {
                    double total = msg.arg2;
                    double downloaded = msg.arg1;
                    // queryProgress reports -1 for unknown sizes, so nothing is sent until both
                    // are known. For example, 250 of 1000 bytes gives 0.25. Values stay within 0
                    // to 1, leaving 2 free as the completion signal.
                    if (downloaded >= 0 && total > 0) {
                        float value = (float) downloaded / (float) total;
                        progressListener.onProgress(value);
                    }
                }
            }
        }
    };

    /**
     * Runs on the scheduler thread. It only queries and posts, so the listener itself is called on
     * the handler's thread.
     */
    private Runnable pollProgressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The download starts as soon as a client binds, using the two extras from the binding
        // intent.
        downloadUrl = intent.getStringExtra("download_url");
        startDownload(intent.getStringExtra("download_dir"), downloadUrl);
        return binder;
    }

    private void startDownload(String downloadDir, String url) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // The observer is created before it is registered, and its constructor also creates the
        // scheduler used for polling.
        progressObserver = new ProgressObserver();

        registerProgressObserver();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //default setting
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        // Notifications are hidden only above Honeycomb. Older versions keep the system default.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }

        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        String name = ArLoadTask.buildCacheFileName(url);

        // With external storage available, the file goes to a public directory named by
        // getArCacheDir. Otherwise it goes under the same subpath of the app's external files dir.
        // The file name comes from buildCacheFileName of the URL in both cases.
        if (FileStorage.isExternalAvailable(getApplicationContext())) {
            request.setDestinationInExternalPublicDir(ArLoadTask.getArCacheDir(downloadDir), name);
        } else {
            request.setDestinationInExternalFilesDir(getApplicationContext(), ArLoadTask.getArCacheDir(downloadDir), name);
        }

        // downloadId identifies this download in both the progress query and the completion
        // broadcast.
        downloadId = downloadManager.enqueue(request);

        registerCompletionReceiver();
    }

    private void registerCompletionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        completionReceiver = new CompletionReceiver();
        registerReceiver(completionReceiver, filter);
    }

    private void unregisterCompletionReceiver() {
        if (completionReceiver != null) {
            unregisterReceiver(completionReceiver);
            completionReceiver = null;
        }
    }

    private void registerProgressObserver() {
        if (progressObserver != null) {
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, progressObserver);
        }
    }

    private void unregisterProgressObserver() {
        if (progressObserver != null) {
            getContentResolver().unregisterContentObserver(progressObserver);
        }
    }

    /**
     * Shutting down the scheduler stops further polling runs. Clearing the handler drops progress
     * messages already queued, so none reach the listener after completion.
     */
    private void stopProgressPolling() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    private void reportProgress() {
        int[] progress = queryProgress(downloadId);
        // arg1 carries downloaded bytes and arg2 carries total bytes. obj carries the status boxed
        // as an Integer, which the handler does not read.
        progressHandler.sendMessage(progressHandler.obtainMessage(1, progress[0], progress[1], progress[2]));
    }

    private int[] queryProgress(long downloadId) {
        // These defaults (-1 downloaded, -1 total, status 0) are returned when the id is not
        // found.
        int[] result = {-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCompletionReceiver();
        unregisterProgressObserver();
        stopProgressPolling();
    }

    /**
     * Lets same-process clients reach the service instance to call setProgressListener.
     */
    public class LocalBinder extends Binder {

        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private class CompletionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadIdLong = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    // Completion broadcasts for other downloads, or with no id (-1), are ignored.
                    if (downloadId == downloadIdLong && downloadIdLong != -1) {
                        if (downloadManager != null) {
                            downloadManager.getUriForDownloadedFile(downloadId);
                            stopProgressPolling();
                        }
                        if (progressListener != null) {
                            //下载完成时传递progress为2
                            progressListener.onProgress(2);
                        }
                    }
                    break;
                case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                    //点击通知栏时什么也不会发生

                    break;
            }
        }
    }

    private class ProgressObserver extends ContentObserver {

        public ProgressObserver() {
            super(progressHandler);
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            //default 2 second
            if (!scheduler.isShutdown()) {
                // Each change notification schedules the polling task at a two-second rate
                // starting immediately, unless the scheduler was already shut down by completion
                // or destroy.
                scheduler.scheduleAtFixedRate(pollProgressTask, 0, 2, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * 检查系统下载管理服务是否已启用
     **/
    public static boolean isDownloadManagerEnabled(Context context) {
        // Returns false below Gingerbread, when the downloads provider package is disabled by the
        // user, disabled, or disabled until used, or when a lookup throws, for example because the
        // package is not installed. Default and enabled states return true.
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
                return false;
            } else {
                int state1 = context.getPackageManager()
                        .getApplicationEnabledSetting("com.android.providers.downloads");
                if ((state1 == context.getPackageManager().COMPONENT_ENABLED_STATE_DISABLED_USER)
                        || context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads")
                        == context.getPackageManager().COMPONENT_ENABLED_STATE_DISABLED
                        || context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads")
                        == context.getPackageManager().COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    return false;
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
