/*
 * Holds a download's total size, bytes received so far and file path. It copies them to and from a
 * Bundle so they can travel on a handler Message, and the fixed keys let readFrom() read back what
 * toBundle() wrote.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class DownloadProgress {
    private static final String KEY_DOWNLOAD_FILE_SIZE = "bundle_data_key_mDownloadFileSize";
    private static final String KEY_CURRENT_DOWNLOAD_FILE_SIZE = "bundle_data_key_mCurrentDownloadFileSize";
    private static final String KEY_DOWNLOAD_FILE_PATH = "bundle_data_key_mDownloadFilePath";

    private int fileSize;
    private int currentSize;
    private String filePath;

    /**
     * Keys missing from the bundle read back as 0 and null, which getProgressPercent treats as no
     * progress.
     */
    public void readFrom(@NonNull Bundle bundle) {
        fileSize = bundle.getInt(KEY_DOWNLOAD_FILE_SIZE);
        currentSize = bundle.getInt(KEY_CURRENT_DOWNLOAD_FILE_SIZE);
        filePath = bundle.getString(KEY_DOWNLOAD_FILE_PATH);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DOWNLOAD_FILE_SIZE, fileSize);
        bundle.putInt(KEY_CURRENT_DOWNLOAD_FILE_SIZE, currentSize);
        bundle.putString(KEY_DOWNLOAD_FILE_PATH, filePath);
        return bundle;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Multiplies in long before dividing, so 30,000,000 of 60,000,000 bytes gives 50 instead of
     * overflowing an int; zero or negative sizes give 0.
     */
    public int getProgressPercent() {
        if (fileSize <= 0 || currentSize <= 0) return 0;

        return (int) (currentSize * 100L / fileSize);
    }

    public DownloadProgress setFileSize(int fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadProgress setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
        return this;
    }

    public DownloadProgress setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
