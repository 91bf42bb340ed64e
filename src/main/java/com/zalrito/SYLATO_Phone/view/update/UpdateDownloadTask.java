package com.zalrito.SYLATO_Phone.view.update;

/**
 * A download run on the calling (worker) thread, e.g. in an IntentService; cancel() from another
 * thread stops it and the partial file is removed.
 */
public class UpdateDownloadTask {

    private final FileDownloader downloader;

    public UpdateDownloadTask(String saveDirPath, String url, String fileName) {
        downloader = new FileDownloader(saveDirPath, url, fileName);
    }

    public void setListener(DownloadListeners.DownloadListener listener) {
        downloader.setDownloadListener(DownloadListeners.adapt(listener));
    }

    public String start() {
        return downloader.download();
    }

    public void cancel() {
        downloader.cancel();
    }
}
