/*
 * Runs keyed background jobs that prepare a local file from a source path, upload it and report
 * status to callers through LoadResult objects. load wraps each LoadRequest in a LoadTask and
 * hands it to a cancelable executor under the request key. The task reuses or produces a
 * compressed cache file, checks connectivity, waits for send confirmation and then picks an upload
 * strategy by request type. Per-key callbacks live in a shared map so image uploads can post
 * progress on the main thread.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public final class ResourceLoader {
    /**
     * Main-thread wrappers of caller callbacks, keyed by request key; written in load and read
     * from the worker thread by LoadTask, hence the concurrent map.
     */
    private Map<String, MainThreadCallback> callbacks;

    public interface LoadCallback {
        void onResult(@NonNull LoadResult result);
    }

    /**
     * Every field is fixed at creation except file, which LoadTask fills in before an upload
     * strategy reads it.
     */
    public static class LoadRequest {
        @NonNull
        final String key;

        @NonNull
        final String sourceUrl;

        /**
         * Endpoint overrides for video uploads; when null or empty, VideoUploadTask uses its
         * built-in endpoints.
         */
        @Nullable
        final String uploadUrl;

        @Nullable
        final String completeUrl;

        /**
         * Size of the original source, sent to the server as raw_size by the video upload path.
         */
        @NonNull
        final String rawSize;

        // 1: video, 2: image
        final int type;

        @Nullable
        File file;

        private LoadRequest(@NonNull String key, @NonNull String srcUrl,
                            @Nullable String uploadUrl, @Nullable String completeUrl,
                            @NonNull String rawSize, int type, @Nullable File file) {
            this.key = key;
            this.sourceUrl = srcUrl;
            this.uploadUrl = uploadUrl;
            this.completeUrl = completeUrl;
            this.rawSize = rawSize;
            this.type = type;
            this.file = file;
        }

        static LoadRequest ofVideo(
                @NonNull String key, @NonNull String sourceUrl, @Nullable String uploadUrl,
                @Nullable String completeUrl, @NonNull String rawSize) {
            return new LoadRequest(key, sourceUrl, uploadUrl, completeUrl,
                    rawSize, 1, null);
        }

        /**
         * Image requests carry no endpoint overrides and, being type 2, are uploaded through
         * AliyunOssUploadTask.
         */
        public static LoadRequest ofImage(
                @NonNull String key, @NonNull String sourceUrl, @NonNull String rawSize) {
            return new LoadRequest(key, sourceUrl, null, null, rawSize, 2, null);
        }
    }

    public static class LoadResult {
        @NonNull
        public final String key;

        /**
         * Percentage for status 0 results built by progressOf; every other constructor sets -1.
         */
        public final int progress;

        // 0: loading, 1: success, 2: waiting, -1: offline, -2: failed
        public final int status;

        @Nullable
        public String detail;

        /**
         * Object key of a successful storage upload, set by OssUploader; null otherwise.
         */
        private String remoteKey;

        private LoadResult(@NonNull String key, int status,
                           @Nullable String msg, int percentage) {
            this.key = key;
            this.status = status;
            this.detail = msg;
            this.progress = percentage;
        }

        LoadResult(@NonNull String key, int status, @Nullable String msg) {
            this.key = key;
            this.status = status;
            this.detail = msg;
            this.progress = -1;
        }

        public String  getRemoteKey() {
            return this.remoteKey;
        }

        public LoadResult setRemoteKey(String key) {
            this.remoteKey = key;
            return this;
        }

        static LoadResult waiting(@NonNull String key) {
            return new LoadResult(key, 2, null);
        }

        static LoadResult offline(@NonNull String key) {
            return new LoadResult(key, -1, null);
        }

        static LoadResult failed(@NonNull String key) {
            return new LoadResult(key, -2, null);
        }

        /**
         * Same status as failed, but carries a message such as a server response body or an
         * executor error.
         */
        static LoadResult errorWithDetail(@NonNull String key, @Nullable String msg) {
            return new LoadResult(key, -2, msg);
        }

        static LoadResult progressOf(@NonNull String key, int percentage) {
            return new LoadResult(key, 0, null, percentage);
        }
    }

    @Nullable
    private CancelableTaskExecutor<LoadResult> executor = null;

    /**
     * Schedules a job for request.key and at once reports a first status: 0 if the executor
     * accepted the task, -2 otherwise. The executor and map are created on first use, including
     * after release. A new callback for an existing key replaces the stored wrapper. Completion
     * and error results go to the raw callback, while only image uploads use the main-thread
     * wrapper.
     */
    @MainThread
    public final synchronized void load(
            @NonNull LoadRequest request, @Nullable LoadCallback callback,
            @NonNull Context context) {
        if (executor == null) {
            executor = new CancelableTaskExecutor<>();
        }
        if (callbacks == null) {
            callbacks = new ConcurrentHashMap<>();
        }

        final String key = request.key;
        final LoadTask task = new LoadTask(request, context);
        if (callback != null) {
            MainThreadCallback cb = new MainThreadCallback(callback);
            callbacks.put(key, cb);
        }
        // Results of LoadTask.call arrive in onComplete; cancelling this key reaches the LoadTask
        // so it can stop compression and upload.
        boolean shouldPopWaitingStatus = executor.execute(key, task, new CancelableTaskExecutor.Callback() {
            @Override
            public void onComplete(@Nullable Object result) {
                LoadResult ret = (LoadResult) result;
                onResult(ret);
            }

            public void onResult(@Nullable LoadResult result) {
                if (callback != null && result != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(@NonNull String errorMsg) {
                if (callback != null) {
                    callback.onResult(LoadResult.errorWithDetail(key, errorMsg));
                }
            }

            @Override
            public void onCancel(@NonNull String taskID) {
                task.cancel();
            }
        });
        if (callback != null) {
            int statusCode = shouldPopWaitingStatus ? 0 : -2;
            callback.onResult(new LoadResult(key, statusCode, null));
        }
    }

    final void cancel(@NonNull String key) {
        if (executor != null) {
            executor.cancel(key);
        }
    }

    /**
     * Only keys loaded with a non-null callback are in the map, so jobs started without one are
     * not cancelled here.
     */
    public final void cancelAll() {
        if (executor != null && callbacks != null) {
            for (String key : callbacks.keySet()) {
                cancel(key);
            }
        }
    }

    /**
     * A later load builds a new executor and map.
     */
    public final void release() {
        if (executor != null) {
            executor.clear();
            executor = null;
        }
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
    }

    class LoadTask extends Waiter
            implements VideoCompressor.CompressProgressListener,
            VideoSendConfirmManager.ConfirmResultCallback, Callable {
        /**
         * Stays -2 unless onCompressProgress reports state 2, so any other wakeup counts as a
         * failed compression.
         */
        private int downloadState = -2;

        /**
         * Confirmation answer, false until onResult reports true.
         */
        private boolean networkReady = false;

        @NonNull
        private final LoadRequest request;

        @NonNull
        private final Context appContext;

        @Nullable
        private UploadTask strategy;

        @Nullable
        private Future<Void> downloadFuture;

        @Override
        @NonNull
        @WorkerThread
        public Object call() throws Exception {
            return execute();
        }

        LoadTask(@NonNull LoadRequest request, @NonNull Context context) {
            super();
            this.request = request;
            this.appContext = context.getApplicationContext();
        }

        /**
         * Runs its steps in order on the worker thread and blocks twice on the inherited Waiter,
         * first for compression, then for send confirmation. Each await consumes one signal, so
         * the compression signal cannot satisfy the confirmation wait.
         */
        @NonNull
        @WorkerThread
        public LoadResult execute() throws Exception {
            final String url = request.sourceUrl;

            // The cache name is the md5Full digest of the source, so a file already made for the
            // same source is reused without compressing; compression runs for every request type.
            File local = findCachedFile(url, appContext);
            if (local == null) {
                local = newCacheFile(url, appContext);
                try {
                    downloadFuture = VideoCompressor.compressVideo(url, local.toString(), this);
                    await();
                    // A failure signal leaves -2 here, and throwing sends it into the same
                    // fallback as exceptions from starting or waiting on compression.
                    if (downloadState == -2) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // fall back to the original file
                    local.delete();
                    // The cache file was deleted so findCachedFile will not return it later, and
                    // the source path itself is uploaded instead.
                    local = new File(url);
                }
            }
            request.file = local;

            // Connectivity is checked after the file is prepared, so a later retry can reuse the
            // compressed cache file.
            if (!NetworkUtils.isNetworkConnected(appContext)) {
                return LoadResult.offline(request.key);
            }

            VideoSendConfirmManager.getInstance().confirmSend(this);
            await();

            // A declined confirmation ends the job with status 2 instead of uploading.
            if (!networkReady) {
                return LoadResult.waiting(request.key);
            }

            // Only the image strategy gets the main-thread callback, for progress; video uploads
            // report just their final result.
            if (request.type == 2) {
                Map<String, MainThreadCallback> cbs = ResourceLoader.this.callbacks;
                MainThreadCallback callback = cbs != null ? cbs.get(request.key) : null;
                strategy = new AliyunOssUploadTask(callback);
            } else {
                strategy = new VideoUploadTask();
            }

            return strategy.execute(request, appContext);
        }

        /**
         * Only the final states signal execute; any other state leaves it waiting.
         */
        @Override
        public void onCompressProgress(double progress, int state) {
            // 2: compression finished; -1 and 0: compression failed
            switch (state) {
                case 2:
                    downloadState = 1;
                    signal();
                    break;
                case -1:
                case 0:
                    downloadState = -2;
                    signal();
                    break;
                default:
                    break;
            }
        }

        /**
         * The answer is stored before signalling, so execute reads it after waking.
         */
        @Override
        public void onResult(boolean ok) {
            networkReady = ok;
            signal();
        }

        /**
         * Called from the executor's onCancel; interrupts compression, asks the strategy to cancel
         * and clears both references, so a repeat call does nothing.
         */
        void cancel() {
            if (downloadFuture != null) {
                downloadFuture.cancel(true);
                downloadFuture = null;
            }
            if (strategy != null) {
                strategy.cancel();
                strategy = null;
            }
        }

        @NonNull
        private File newCacheFile(@NonNull String srcUrl, @NonNull Context context) {
            String fileName = Md5Utils.md5Full(srcUrl);
            return FileStorage.getInstance().getOrCreateFile(StoragePaths.COMPRESS_TMP_DIR, fileName, context);
        }

        @Nullable
        private File findCachedFile(@NonNull String srcUrl, @NonNull Context context) {
            String fileName = Md5Utils.md5Full(srcUrl);
            return FileStorage.getInstance().findFile(StoragePaths.COMPRESS_TMP_DIR, fileName, context);
        }
    }

    /**
     * Posts each result onto the main looper so callers may touch UI; delivery is asynchronous, in
     * post order.
     */
    static class MainThreadCallback implements LoadCallback {
        private LoadCallback callback;

        MainThreadCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(@NonNull final LoadResult result) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }
}
