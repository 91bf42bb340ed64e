/*
 * Callbacks for a task's start, progress, success and failure.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

public interface ProgressListener {
    void onProgress(long downloadPercent, long allDownloadingPercent);
    void onTaskStart();
    void onSuccess();
    void onFailure();
}
