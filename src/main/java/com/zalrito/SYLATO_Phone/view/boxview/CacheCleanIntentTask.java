/*
 * Measures the app's cache in the background and reports it over EventBus. start runs the task
 * with a single Intent. doInBackground posts a BackEvent, then totals the internal cache
 * directory, the external one when it is available, and the WebView cache, collecting files into
 * the shared files list. It lets ExpiredFileCleaner act on that list, then posts a CacheSnapshot
 * with the size and the files. Finally it compares the cache size with free space on the storage
 * chosen by getStorageDir, and calls isAboveThreshold only when that ratio is 0.7 or less.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.event.BackEvent;
import com.zalrito.SYLATO_Phone.event.CacheSnapshot;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class CacheCleanIntentTask extends BackgroundTask<Intent, Void> {
    private List<File> files = new ArrayList<>();

    private CacheCleanIntentTask(@NonNull Context context, @NonNull Intent... params) {
        super(context, params);
    }

    /**
     * The constructor is private, so other classes can create this task only through this method.
     */
    public static void start(@NonNull Context context) {
        Intent task = new Intent(context, CacheCleanIntentTask.class);
        CacheCleanIntentTask cacheCleanIntentTask = new CacheCleanIntentTask(context, task);
        cacheCleanIntentTask.execute();
    }

    /**
     * 获取存储目录可用空间
     *
     * @return 空间 单位：字节
     */
    public long getAvailableBytes(@NonNull Context context) {
        String storageDir = getStorageDir(context);

        // A null directory comes from getStorageDir when external storage cannot be written, and
        // it reports 0 bytes free.
        if (storageDir == null || storageDir.length() < 1) {
            return 0;
        }
        // 获取可用块数量
        StatFs statFs = new StatFs(storageDir);
        long bytesPerBlock = statFs.getBlockSize();
        long numOfBlocks = statFs.getAvailableBlocks();
        // Both factors are held as long, so large results do not overflow. For example, 4096-byte
        // blocks times 1,000,000 blocks gives 4,096,000,000, which is above the int range.
        return numOfBlocks * bytesPerBlock;
    }

    /**
     * Uses the external storage root when it is available and writable, returns null when it is
     * available but not writable, and otherwise uses the system root directory.
     */
    static public String getStorageDir(@NonNull Context context){
        if (FileStorage.isExternalAvailable(context)) {
            if (!Environment.getExternalStorageDirectory().canWrite()) {
                return null;
            }
            return Environment.getExternalStorageDirectory().getPath();
        }
        return Environment.getRootDirectory().getAbsolutePath();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        if (params.length <= 0) {
            return null;
        }
        Intent task = params[0];
        EventBus.getDefault().post(new BackEvent());

        List<String> dirs = new ArrayList<>();

        String cacheDir = File.separator + StoragePaths.CACHE_DIR;
        dirs.add(FileStorage.getInstance().storagePath(cacheDir, appContext));
        if (FileStorage.isExternalAvailable(appContext)) {
            dirs.add(FileStorage.getInstance().externalPath(cacheDir, appContext));
        }

        dirs.add(WebViewUtils.getCacheDir(appContext.getApplicationContext()));
        long cacheSize = FileSizeUtil.getTotalSize(dirs, files);
        ExpiredFileCleaner expiredChecker = new ExpiredFileCleaner(appContext, files);
        if (expiredChecker.cleanIfDue()) {
            // The list is cleared first so the second total starts from an empty list, and the
            // snapshot then reflects the directories after cleanIfDue.
            files.clear();
            cacheSize = FileSizeUtil.getTotalSize(dirs, files);
        }
        EventBus.getDefault().post(new CacheSnapshot(cacheSize, files));
        float cacheRadio = bytesToMb(cacheSize);
        float bytesAvailable = bytesToMb(getAvailableBytes(appContext));
        // Zero free space, including the null-directory case, ends the task here, after the
        // snapshot has already been posted.
        if (bytesAvailable <= 0) {
            return null;
        }
        // For example, 700 MB of cache against 1000 MB free gives exactly 0.7, so
        // isAboveThreshold(700) is called. 800 MB of cache gives 0.8, so it is skipped.
        if (!(cacheRadio / bytesAvailable > 0.7f)) {
            expiredChecker.isAboveThreshold(cacheRadio);
        }

        return null;
    }

    private float bytesToMb(long bytes) {
        // Divides by 1024 twice. For example, 1,048,576 bytes becomes 1.0.
        return ((bytes * 1f / 1024) * 1f / 1024);
    }
}
