/*
 * Downloads an ad video by URL into the app's files directory on a worker thread and records where
 * it landed. startCache hands this object to a new CancelableTaskExecutor as both callable and
 * callback, keyed by the URL's md5Half. call() runs cacheVideo, which streams into a timestamped
 * .tmp file, renames it to <md5Half>.mp4 and stores that path in AdInfoStore under the same key.
 * The path, or null on any failure, comes back through onComplete to onCacheComplete, which
 * subclasses override; cancel clears the executor.
 */
package com.zalrito.SYLATO_Phone.view.advert;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchLogger;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class AdVideoPreCacheTask implements CancelableTaskExecutor.Callback, Callable {
    private String url;
    private CancelableTaskExecutor<String> executor;

    public AdVideoPreCacheTask() {

    }

    /**
     * Lets cacheVideo run directly without startCache, which would otherwise be what sets the URL.
     */
    public AdVideoPreCacheTask(@NonNull String url) {
        this.url = url;
    }

    @Override
    @WorkerThread
    public Object call() throws Exception {
        return cacheVideo();
    }

    @Override
    public void onComplete(@Nullable Object result) {
        onCacheComplete((String) result);
    }

    /**
     * Each call creates a fresh executor, so cancel only reaches the task started last; the
     * md5Half of the URL is the task id.
     */
    public void startCache(@NonNull String url) {
        this.url = url;
        this.executor = new CancelableTaskExecutor<>();
        String id = Md5Utils.md5Half(url);
        executor.execute(id, this, this);
    }

    @WorkerThread
    public String cacheVideo() {
        LaunchLogger.log("AdVideoPreCacheTask start", true);
        // An empty or null URL returns null before any file is created.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File tmpFile = null;
        try {
            inputStream = new RequestHelper(url).openStreamQuietly();
            File filesDir = SYLATOApplication.getInstance().getFilesDir();
            // The millisecond suffix keeps two downloads of the same URL from writing into one
            // temp file.
            tmpFile = new File(filesDir, getTempFileName(url));
            outputStream = new FileOutputStream(tmpFile);
            // Copies 8 KB at a time until read returns -1 at end of stream.
            byte[] buf = new byte[8192];
            while (true) {
                int count = inputStream.read(buf);
                if (count == -1) {
                    break;
                }
                outputStream.write(buf, 0, count);
            }
            LaunchLogger.log("AdVideoPreCacheTask tmp: " + tmpFile);
            File cacheFile = new File(filesDir, getCacheFileName(url));
            // The path is published to AdInfoStore only after the rename to <md5Half>.mp4
            // succeeds; otherwise the method falls through to return null.
            if (tmpFile.isFile() && tmpFile.exists() && tmpFile.renameTo(cacheFile)) {
                AdInfoStore.create(SYLATOApplication.getInstance()).putValue(Md5Utils.md5Half(url), cacheFile.getPath());
                boolean isDeleteOk = tmpFile.delete();
                LaunchLogger.log("AdVideoPreCacheTask success: " + cacheFile);
                CoverResourceLoader.log("AdVideoPreCacheTask success " + cacheFile + " cacheFile.delete isOk: " + isDeleteOk);
                return cacheFile.toString();
            }
        } catch (Exception e) {
            LaunchLogger.log("AdVideoPreCacheTask failed: " + e);
            // The output stream is closed before the partial temp file is deleted; closing it
            // again in finally goes through closeSilently, which swallows any error.
            if (tmpFile != null && tmpFile.exists()) {
                IoUtils.closeSilently(outputStream);
                tmpFile.delete();
            }
        } finally {
            IoUtils.closeSilently(inputStream);
            IoUtils.closeSilently(outputStream);
        }
        return null;
    }

    private String getCacheFileName(@NonNull String url) {
        return Md5Utils.md5Half(url) + ".mp4";
    }

    private String getTempFileName(@NonNull String url) {
        return Md5Utils.md5Half(url) + System.currentTimeMillis() + ".tmp";
    }

    public void cancel() {
        if (executor != null) {
            executor.clear();
        }
    }

    /**
     * Empty hook for subclasses; it receives the cache path, or null when nothing was cached.
     */
    public void onCacheComplete(@Nullable String cacheFilePath) {

    }

    @Override
    public void onCancel(@NonNull String id) {

    }

    @Override
    public void onError(@NonNull String id) {

    }
}
