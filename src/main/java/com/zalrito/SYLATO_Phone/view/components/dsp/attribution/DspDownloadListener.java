package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;

/**
 * The notification of one DSP apk download: the ad's app name as title, and the progress while the
 * file comes in.
 */
public class DspDownloadListener extends BaseNotificationItem {
    private final Context context;

    public DspDownloadListener(Context context, int id, String title, String desc) {
        super(id, title, desc);
        this.context = context;
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        boolean finished = status == FileDownloadStatus.completed || status == FileDownloadStatus.error;
        NotificationHelper.postNotification(context, getId(), NotificationHelper.buildProgressNotification(context,
                getTitle(), getTitle(), getDesc(), null, getSofar(), getTotal(), !isShowProgress, finished).build());
    }
}
