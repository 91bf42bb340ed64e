/*
 * Background task that downloads a zip archive for a slide ad and unpacks it into a save
 * directory. start and startFromIntent both stamp the download action onto an Intent carrying the
 * URL, save directory, side flag and ad model, then run the task. The download goes through
 * FileDownloader into a file named from the URL's hash, and its listener unzips on completion. The
 * outcome is posted on the default EventBus as an IntentEvent with either the load-complete or the
 * error action, echoing the original parameters so subscribers can match the result.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalrito.SYLATO_Phone.event.IntentEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SlideAdDownloadTask extends BackgroundTask<Intent, Void> {
    private static final String className = "com.zalrito.SYLATO_Phone.view.parallax.d";
    private static final String INTENT_DOWNLOAD = "com.zalrito.SYLATO_PHONE.start_download_minus";

    public static final String DOWNLOAD_FILE_URL_KEY = "download_file_url_key";
    public static final String SAVE_PATH_KEY = "save_path_key";
    public static final String MESSAGE_ACTION = "com.zalrito.SYLATO_PHONE.load_complete_action";
    public static final String MESSAGE_ERROR_ACTION = "com.zalrito.SYLATO_PHONE.error_download_minus";
    public static final String IS_LEFT_KEY = "is_left_key";
    public static final String SLIDE_AD_MODEL_KEY = "slide_ad_model_key";
    /**
     * 下载任务
     */
    private BaseDownloadTask downloadTask;
    private int downloadId;


    private SlideAdDownloadTask(@NonNull Context context, @NonNull Intent... intents) {
        super(context, intents);
    }

    /**
     * The cast means the ad model must implement Parcelable to be stored in the Intent.
     */
    public static void start(@NonNull Context context, String url, String savePath, boolean is_left, SlideAdModel slideAdModel) {
        Intent intent = new Intent(context, SlideAdDownloadTask.class);
        intent.setAction(INTENT_DOWNLOAD);
        intent.putExtra(DOWNLOAD_FILE_URL_KEY, url);
        intent.putExtra(SAVE_PATH_KEY, savePath);
        intent.putExtra(IS_LEFT_KEY, is_left);
        intent.putExtra(SLIDE_AD_MODEL_KEY, (Parcelable) slideAdModel);
        new SlideAdDownloadTask(context, intent).execute();
    }

    /**
     * The caller's Intent is changed in place: its target class and action are overwritten so
     * doInBackground's switch recognises it.
     */
    public static void startFromIntent(@NonNull Context context, Intent intent) {
        intent.setClass(context, SlideAdDownloadTask.class);
        intent.setAction(INTENT_DOWNLOAD);
        new SlideAdDownloadTask(context, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        // An empty array does nothing and posts no event.
        if (intents.length <= 0) {
            return null;
        }
        Intent intent = intents[0];
        String action = intent.getAction();
        switch (action) {
            case INTENT_DOWNLOAD: {
                String url = intent.getStringExtra(DOWNLOAD_FILE_URL_KEY);
                String savePath = intent.getStringExtra(SAVE_PATH_KEY);
                // If the flag extra is absent the download is treated as the left side.
                boolean isLeft = intent.getBooleanExtra(IS_LEFT_KEY, true);
                SlideAdModel slideAdModel = intent.getParcelableExtra(SLIDE_AD_MODEL_KEY);
                // FileDownloader runs the download on its own; results come back through the
                // listener later, not through this method's return.
                startDownload(url, savePath, isLeft, slideAdModel);
            }
            default:
                break;
        }
        return null;
    }


    public void startDownload(final String url, final String savePath, final boolean isLeft, final SlideAdModel slideAdModel) {
        // With an empty URL or save path nothing is downloaded and neither a success nor an error
        // event is posted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return;
        }
        // Naming the file from the URL hash means the same URL always maps to the same archive
        // path inside savePath.
        String uniPath = savePath + StoragePaths.SEPARATOR + Md5Utils.md5Half(url);
        downloadTask = FileDownloader.getImpl().create(url)
                .setPath(uniPath)
                .setTag(url)
                .setAutoRetryTimes(3)
                .setListener(new FileDownloadListener() {
                    // Pending, progress, pause, retry, connect and warn notifications are ignored;
                    // only completed and error produce events.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {

                        //解压
                        long count = ZipUtils.unzipFile(task.getTargetFilePath(), savePath, false);
                        // A count of zero or less counts as failure and is sent down the error
                        // path with a null cause.
                        if (count > 0) {
                            // The success event reports the path ArticleFileCache gives for this
                            // URL, not savePath, and an empty string when that lookup returns
                            // null.
                            File zipFile = ArticleFileCache.getZipFile(appContext.getApplicationContext(), url);
                            String filePathResult = zipFile == null ? "" : zipFile.getAbsolutePath();
                            Intent intent = new Intent();
                            intent.setAction(MESSAGE_ACTION);
                            intent.putExtra(SAVE_PATH_KEY, filePathResult);
                            intent.putExtra(DOWNLOAD_FILE_URL_KEY, url);
                            intent.putExtra(IS_LEFT_KEY, isLeft);
                            intent.putExtra(SLIDE_AD_MODEL_KEY, (Parcelable) slideAdModel);
                            EventBus.getDefault().post(new IntentEvent(MESSAGE_ACTION, intent));
                        } else {
                            error(task, null);
                        }
                    }


                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Intent intent = new Intent();
                        intent.setAction(MESSAGE_ERROR_ACTION);
                        intent.putExtra(DOWNLOAD_FILE_URL_KEY, url);
                        intent.putExtra(IS_LEFT_KEY, isLeft);
                        // Unlike the success event, the error event carries the original save
                        // directory.
                        intent.putExtra(SAVE_PATH_KEY, savePath);
                        intent.putExtra(SLIDE_AD_MODEL_KEY, (Parcelable) slideAdModel);
                        EventBus.getDefault().post(new IntentEvent(MESSAGE_ERROR_ACTION, intent));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        // The id returned by start is kept in the instance along with the task.
        downloadId = downloadTask.start();
    }

}
