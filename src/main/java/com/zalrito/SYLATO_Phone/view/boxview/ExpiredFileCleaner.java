/*
 * Deletes files from a given list whose last-modified time is more than three days old. cleanIfDue
 * runs a pass only when three days have passed since the stored time of the last pass. After each
 * pass the current time is saved, even when nothing was deleted.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;

import java.io.File;
import java.util.List;

/**
 * 到期文件清除
 */
public class ExpiredFileCleaner {

    private Context context;
    private List<File> files = null;
    private long lastCheckTime = 0L;

    public ExpiredFileCleaner(Context context, List<File> files) {
        this.context = context;
        this.files = files;
        if (this.context != null) {
            // The stored value is read with a default of -1. Without a context the field stays 0,
            // so the first check counts as due.
            lastCheckTime = AppSettings.getInstance(context).getAutoCleanCacheInterval(-1L);
        }
    }

    /**
     * 到期文件清除方法
     * 相隔三天进行一次过期文件删除
     *
     * @return 如果真的删除了返回true否则为false
     */
    public boolean cleanIfDue() {
        // 259200000 ms is 3 × 24 × 3600 × 1000, which is three days. The absolute value makes a
        // last-check time in the future count by its distance too.
        long dueInter = 259200000;
        long currTime = System.currentTimeMillis();
        currTime = Math.abs(currTime - this.lastCheckTime);
        if (files != null && files.size() > 0 && currTime >= dueInter) {
            return deleteExpired(files, this.lastCheckTime);
        } else {
            return false;
        }
    }

    public boolean isAboveThreshold(float cacheSize) {
        // True from 3072 upward, in whatever unit the caller's size uses.
        return cacheSize >= 3 * 1024;
    }

    /**
     * 删除到期文件
     *
     * @param files         文件列表
     * @param lastCheckTime 上次检查时间
     * @return 如果有删除反正true否则返回false
     */
    private boolean deleteExpired(List<File> files, long lastCheckTime) {
        if (files == null || files.size() == 0) {
            return false;
        }
        boolean result = false;
        final long threeDays = 259200000;
        long currTime;
        try {
            for (File file : files) {
                if (file == null || !file.exists()) {
                    continue;
                }
                currTime = System.currentTimeMillis();
                currTime = Math.abs(currTime - file.lastModified());
                // A file must be strictly older than three days, while the due check in cleanIfDue
                // accepts exactly three days.
                if (currTime > threeDays) {
                    // result becomes true once a deletion is attempted, whatever file.delete
                    // returns.
                    result = true;
                    file.delete();
                }
            }
        } catch (Exception e) {
            // An exception ends the loop early, but the pass time below is still saved.
            e.printStackTrace();
        }
        if (this.context != null) {
            AppSettings.getInstance(context).saveAutoCleanCacheInterval(System.currentTimeMillis());
        }
        return result;
    }
}
