package com.zalrito.SYLATO_Phone.view.setting;

import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sums the cache folders (the ones CacheCleanIntentTask scans) into the screen's cacheFiles, then
 * stores the size under "cache_size_key" and shows it. While it runs the screen's clearing flag is
 * set, so a clear started meanwhile cancels it first.
 */
class CacheSizeTask extends AsyncTask<Void, Void, Long> {
    private final SettingGeneralActivity activity;
    private final List<File> files = new ArrayList<>();

    CacheSizeTask(SettingGeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.clearing = true;
    }

    @Override
    protected Long doInBackground(Void... params) {
        List<String> dirs = new ArrayList<>();
        String cacheDir = File.separator + StoragePaths.CACHE_DIR;
        dirs.add(FileStorage.getInstance().storagePath(cacheDir, activity));
        if (FileStorage.isExternalAvailable(activity)) {
            dirs.add(FileStorage.getInstance().externalPath(cacheDir, activity));
        }
        dirs.add(WebViewUtils.getCacheDir(activity.getApplicationContext()));
        return FileSizeUtil.getTotalSize(dirs, files);
    }

    @Override
    protected void onPostExecute(Long size) {
        activity.clearing = false;
        if (activity.cacheFiles == null || activity.isFinishing()) {
            return;
        }
        activity.cacheFiles.addAll(files);
        activity.configStore.saveString("cache_size_key", FileSizeUtil.formatSize(size / 1024L));
        activity.updateCacheSummary();
        activity.sectionAdapter.notifyDataSetChanged();
    }
}
