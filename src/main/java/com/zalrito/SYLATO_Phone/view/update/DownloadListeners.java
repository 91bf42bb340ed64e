/*
 * Wraps one DownloadTask. The constructor fixes the folder, URL and file name, setListener turns
 * the public DownloadListener into the task's DownloadListener2 callback, and execute starts the
 * task. Call setListener before execute, or early callbacks go nowhere. UpdateDownloadTask reuses
 * adapt for its FileDownloader.
 */
package com.zalrito.SYLATO_Phone.view.update;

import java.io.File;

/**
 * Downloads one file into a folder in the background and reports start, progress, failure and the
 * finished path to a DownloadListener.
 */
public class DownloadListeners {

    public interface DownloadListener {
        void showStarted(int max);

        void updateProgress(int progress);

        void onFailed();

        void onComplete(String path);
    }

    private final DownloadTask task;

    public DownloadListeners(File dir, String url, String fileName) {
        // dir must not be null; only its absolute path is passed to the task.
        task = new DownloadTask(dir.getAbsolutePath(), url, fileName);
    }

    public void setListener(DownloadListener listener) {
        task.setProgressCallback(adapt(listener));
    }

    public void execute() {
        // Passes an empty argument array, since the task got everything it needs in its
        // constructor.
        task.execute(new String[0]);
    }

    /**
     * A null listener becomes a null callback, not an empty wrapper. Otherwise each task callback
     * is forwarded to one listener method: onStart to showStarted, onProgress to updateProgress,
     * onFailed to onFailed and onFinished to onComplete.
     */
    static DownloadTask.DownloadListener2 adapt(final DownloadListener listener) {
        if (listener == null) {
            return null;
        }
        return new DownloadTask.DownloadListener2() {
            @Override
            public void onFinished(String filePath) {
                listener.onComplete(filePath);
            }

            @Override
            public void onStart(int fileSize) {
                listener.showStarted(fileSize);
            }

            @Override
            public void onProgress(int progress) {
                listener.updateProgress(progress);
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        };
    }
}
