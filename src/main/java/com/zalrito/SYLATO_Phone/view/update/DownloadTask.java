package com.zalrito.SYLATO_Phone.view.update;

import android.os.AsyncTask;

public class  DownloadTask extends AsyncTask implements FileDownloader.ProgressCallback {

    public interface DownloadListener2 {
        void onFinished(String filePath);
        void onStart(int fileSize);
        void onProgress(int progress);
        void onFailed();
    }

    FileDownloader downloader;

    public DownloadTask(String destDir, String srcUrl, String fileName) {
        downloader = new FileDownloader(destDir, srcUrl, fileName);
        downloader.setListener(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runDownload(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected String runDownload(String... params) {
        return downloader.download();
    }

    @Override
    protected void onPostExecute(Object o) {
        finish((String) o);
    }

    protected void finish(String filePath) {
        super.onPostExecute(filePath);
        downloader.notifyFinished(filePath);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Long[]) values);
    }

    protected void reportProgress(Long... values) {
        super.onProgressUpdate(values);
        long progress = values[0];
        downloader.reportProgress(progress);
    }

    public void setProgressCallback(DownloadListener2 progressCallback) {
        downloader.setDownloadListener(progressCallback);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        downloader.cancel();
    }

    public void cancel() {
        downloader.cancel();
    }

    @Override
    public void onProgress(long progress) {
        publishProgress(new Long[]{progress});
    }

    public FileDownloader getDownloader() {
        return downloader;
    }
}
