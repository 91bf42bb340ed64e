package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

/**
 * Listener of the DSP apk downloads: each task shows a progress notification, titled with the name
 * set last, which goes away when the task ends.
 */
public class DspDownloadCallback extends FileDownloadNotificationListener {
    private final Context context;
    private String notificationTitle;

    public DspDownloadCallback(FileDownloadNotificationHelper<DspDownloadListener> helper, Context context) {
        super(helper);
        this.context = context;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        return new DspDownloadListener(context, task.getId(), notificationTitle, "");
    }
}
