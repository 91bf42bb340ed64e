/*
 * Downloads a zipped archive for a slide ad in the background, unpacks it into a target directory
 * and reports the outcome on the EventBus. Callers queue work through startDownload, which packs
 * the URL, target directory, side flag and SlideAdModel into extras, or through startWithIntent,
 * which reuses extras the caller already set. onHandleIntent unpacks them into downloadFile. The
 * transfer itself is handed to FileDownloader, whose listener posts an IntentEvent wrapping a
 * load-complete or error intent that echoes the same four values back to subscribers.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.event.IntentEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;

import java.io.File;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;

public class MinusDownloadService extends IntentService {
    private static final String TAG = MinusDownloadService.class.getName();
    private BaseDownloadTask downloadTask;
    private int downloadId;
    public MinusDownloadService() {
        super(MinusDownloadService.TAG);
    }

    public MinusDownloadService(String name) {
        super(name);
    }

    /**
     * The action set here is the one onHandleIntent acts on, and the extra keys must match the
     * ones read there, or the request is ignored or arrives with empty values.
     */
    public static void startDownload(Context context, String url, String losePath, boolean isLeft, SlideAdModel slideAdModel) {
        Intent intent = new Intent(context, MinusDownloadService.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.start_download_minus");
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("save_path_key", losePath);
        intent.putExtra("is_left_key", isLeft);
        intent.putExtra("slide_ad_model_key", (Parcelable) slideAdModel);
        context.startService(intent);
    }

    /**
     * The caller must already have put the four extras under the same keys; only the target class
     * and the action are overwritten here.
     */
    public static void startWithIntent(Context context, Intent intent) {
        intent.setClass(context, MinusDownloadService.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.start_download_minus");
        context.startService(intent);
    }

    /**
     * Runs on the IntentService worker thread. A missing is_left extra defaults to true, and
     * intents with any other action are dropped without a reply.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            switch(action) {
                case "com.zalrito.SYLATO_PHONE.start_download_minus":
                    String downloadUrl = intent.getStringExtra("download_file_url_key");
                    String savePath = intent.getStringExtra("save_path_key");
                    boolean isLeft = intent.getBooleanExtra("is_left_key", true);
                    SlideAdModel slideAdModel = intent.getParcelableExtra("slide_ad_model_key");
                    this.downloadFile(downloadUrl, savePath, isLeft, slideAdModel);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Does nothing unless both url and savePath are non-empty. The archive is written as a file
     * inside savePath named by Md5Utils.md5Half(url), so repeated requests for one URL reuse one
     * archive name, while the unpacked contents go into savePath itself.
     */
    public void downloadFile(String url, String savePath, boolean isLeft, SlideAdModel slideAdModel) {
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(savePath)) {
            //文件要保存到的目标路径
            final String losePath = savePath + StoragePaths.SEPARATOR + Md5Utils.md5Half(url);
            // The URL is stored as the task tag, and FileDownloader retries a failed transfer up
            // to three times before calling error.
            this.downloadTask = FileDownloader.getImpl().create(url).
                    setPath(losePath).
                    setTag((Object) url).
                    setAutoRetryTimes(3).
                    setListener(new FileDownloadListener() {
                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Unzips the downloaded archive into the save directory. A result of
                            // zero or less is treated as a failed unpack, and then neither the
                            // completion event nor the error event is posted.
                            long saveLength = ZipUtils.unzipFile(task.getTargetFilePath(), savePath, false);
                            if (saveLength > 0) {
                                // The reported path is whatever ArticleFileCache finds as the
                                // non-empty directory for this URL, not savePath; when nothing is
                                // found the event carries an empty string.
                                File cacheFile = ArticleFileCache.getNonEmptyDir(MinusDownloadService.this.getApplicationContext(), url);
                                String resultPath = cacheFile == null ? "" : cacheFile.getAbsolutePath();
                                Intent intent = new Intent();
                                intent.setAction("com.zalrito.SYLATO_PHONE.load_complete_action");
                                intent.putExtra("save_path_key", resultPath);
                                intent.putExtra("download_file_url_key", url);
                                intent.putExtra("is_left_key", isLeft);
                                intent.putExtra("slide_ad_model_key", (Parcelable) slideAdModel);
                                EventBus defaultBus = null;
                                // Subscribers tell completion from failure by the action string,
                                // which is given both to the event and to the wrapped intent.
                                IntentEvent broadcastEvent = new IntentEvent("com.zalrito.SYLATO_PHONE.load_complete_action", intent);
                                defaultBus.getDefault().post(broadcastEvent);
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Posted only after FileDownloader has given up, retries included.
                            // Unlike the completion event, it carries the original savePath rather
                            // than a resolved cache directory.
                            Intent intent = new Intent();
                            intent.setAction("com.zalrito.SYLATO_PHONE.error_download_minus");
                            intent.putExtra("download_file_url_key", url);
                            intent.putExtra("is_left_key", isLeft);
                            intent.putExtra("save_path_key", savePath);
                            intent.putExtra("slide_ad_model_key", (Parcelable) slideAdModel);
                            EventBus defaultBus = null;
                            IntentEvent broadcastEvent = new IntentEvent("com.zalrito.SYLATO_PHONE.error_download_minus", intent);
                            defaultBus.getDefault().post(broadcastEvent);
                        }
                    });
            // start() queues the transfer and returns its id; the listener callbacks above run
            // later, after onHandleIntent has already returned.
            this.downloadId = this.downloadTask.start();
        }
    }
}
