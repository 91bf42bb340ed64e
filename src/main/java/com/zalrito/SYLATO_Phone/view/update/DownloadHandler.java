/*
 * Turns the what-coded messages sent by ApkDownloadManager back into DownloadListener2 calls on
 * the handler's thread. The listener is held weakly, so once it is collected, messages are
 * dropped. Progress messages are converted from bytes to a whole percentage before delivery.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DownloadHandler extends Handler {

    private WeakReference<DownloadTask.DownloadListener2> listenerRef;
    private DownloadProgress progress;
    private int lastPercent;

    public DownloadHandler(DownloadTask.DownloadListener2 listener2) {
        this.listenerRef = new WeakReference<>(listener2);
        this.progress = new DownloadProgress();
    }

    @Override
    public void handleMessage(Message msg) {
        // Message.getData() creates an empty bundle when none was set, so the failure message
        // (-1), which carries no data, still gets through.
        DownloadTask.DownloadListener2 listener = listenerRef.get();
        Bundle data = msg.getData();
        if (listener == null || data == null) return;

        progress.readFrom(data);
        switch (msg.what) {
            case 1: // 开始下载
                listener.onStart(progress.getFileSize());
                break;
            case 2: // 下载进度
                // Only rising percentages are forwarded: 250 of 1000 bytes gives 25, and later
                // messages at 25 or below are dropped; a 0% message never passes, since
                // lastPercent starts at 0.
                int percent = progress.getProgressPercent();
                if (percent > lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
                break;
            case 3: // 下载完成
                listener.onFinished(progress.getFilePath());
                break;
            case -1: // 下载失败
                listener.onFailed();
                break;
            default:
                break;
        }
    }
}
