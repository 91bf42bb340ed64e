/*
 * Presents offline download progress to the user and to other screens. The ongoing notification,
 * the start and end notifications, and the cancel call all use the single notification id sId, so
 * each call replaces or removes the same entry. Notification taps open DownloadActivity, or
 * LogoActivity when the app is in the background, carrying the recorder as a Parcelable extra and
 * a numeric "state" extra. The broadcast methods send intents with a fixed action and their own
 * state codes, which receivers use to tell the messages apart. Toasts and sounds are played
 * through the service context held in mService.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.AudioPlayer;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

/**
 * 负责UI的&最终Notifycation
 */
public class DownloadNotifier {
    /**
     * Acts as the context for intents, strings, broadcasts and notifications, so it must be
     * non-null for every method except cancelNotification.
     */
    private DownloadService mService;
    /**
     * Holds the last progress string posted, so an unchanged progress does not rebuild the
     * notification.
     */
    private String lastProgress = "";
    /**
     * One fixed id for every notification here, so start, progress, end and cancel all act on the
     * same entry.
     */
    private static final int sId = 888;
    /**
     * Reassigned by each notification method. Only the most recent tap target is kept.
     */
    private PendingIntent pendingIntent = null;

    public DownloadNotifier(DownloadService service) {
        this.mService = service;
    }

    /**
     * Skips the update when the "index" progress string equals the last one. Otherwise it builds a
     * progress-bar notification from the done and total counts and posts it as ongoing.
     */
    public void updateNotification(ChannelDownloadRecorder recorder) {
        final String progressOfIndex = recorder.getTotalProgressOfIndex();
        if (TextUtils.equals(progressOfIndex, lastProgress)) {
            return;
        }
        lastProgress = progressOfIndex;
        final int totalCount = recorder.getTotalDlCount();
        final int doneCount = recorder.getDoneDlCount();
        DownloadLogger.logMessage("updateNotification, progressOfIndex=" + progressOfIndex + " " + totalCount + " " + doneCount);
        Intent doneIntent = new Intent(mService, DownloadActivity.class);
        // SINGLE_TOP reuses a DownloadActivity already on top instead of stacking another one.
        doneIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        doneIntent.putExtra("state", 2);
        // The recorder must implement Parcelable, or this cast throws ClassCastException.
        doneIntent.putExtra("channelDlRecorder", (Parcelable) recorder);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces its extras
        // with the latest recorder snapshot.
        pendingIntent = PendingIntent.getActivity(mService, 0, doneIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final String message = mService.getString(R.string.offdownload_ing);
        final Notification notification = NotificationHelper.buildProgressNotification(mService.getApplicationContext(), message, message, progressOfIndex, pendingIntent, doneCount, totalCount, false, false).build();
        // Marks the notification as ongoing so the user cannot swipe it away while the download
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        NotificationHelper.postNotification(mService.getApplicationContext(), sId, notification);
    }

    /**
     * Replaces the progress notification with a final one. With has404Error it opens
     * DownloadActivity with state 5 and reports the done count. Otherwise it reports the done and
     * failed counts.
     */
    public void endNotification(ChannelDownloadRecorder channelDownloadRecorder, boolean has404Error) {
        DownloadLogger.logMessage("endNotification.");
        int doneCount = channelDownloadRecorder.getDoneDlCount();
        int totalCount = channelDownloadRecorder.getTotalDlCount();
        if (has404Error) {
            Intent doneIntent = new Intent(mService, DownloadActivity.class);
            doneIntent.putExtra("state", 5);
            doneIntent.putExtra("channelDlRecorder", (Parcelable) channelDownloadRecorder);
            // CANCEL_CURRENT discards the earlier PendingIntent, so the stale state-2 extras are
            // not reused.
            pendingIntent = PendingIntent.getActivity(mService, 0, doneIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationHelper.showNotification(mService, sId, mService.getString(R.string.offdownload_fail_network_error), mService.getString(R.string.offdownload_fail_network_error), mService.getString(R.string.offdownload_success_totle) + doneCount + mService.getString(R.string.offdownload_ok_number), pendingIntent, false);
        } else {
            if (SystemUtils2.isAppForeground(mService.getApplicationContext())) {
                // When the app is already in the foreground, the tap target is an empty Intent
                // rather than a screen.
                pendingIntent = PendingIntent.getActivity(mService, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                Intent doneIntent = new Intent(mService, LogoActivity.class);
                doneIntent.putExtra("state", 1);
                doneIntent.putExtra("channelDlRecorder", (Parcelable) channelDownloadRecorder);
                pendingIntent = PendingIntent.getActivity(mService, 0, doneIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            final String singleCount = doneCount + mService.getString(R.string.offdownload_finish_count);
            // For example, done = 8 and total = 10 gives "8" + finish_count + "," + "2" +
            // failed_count. When done is at least total, only the "8" + finish_count part is
            // shown.
            final String message = doneCount < totalCount ? singleCount + "," + (totalCount - doneCount) + mService.getString(R.string.offdownload_failed_count) : singleCount;
            NotificationHelper.showNotification(mService, sId, mService.getString(R.string.offdownload_ok), mService.getString(R.string.offdownload_success), message, pendingIntent, false);
        }
    }

    /**
     * Shows the start notification with the same tap target as updateNotification. The counts it
     * reads are used only to build the logged string.
     */
    public void addNotification(ChannelDownloadRecorder recorder) {
        Intent doneIntent = new Intent(mService, DownloadActivity.class);
        doneIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        doneIntent.putExtra("state", 2);
        doneIntent.putExtra("channelDlRecorder", (Parcelable) recorder);
        pendingIntent = PendingIntent.getActivity(mService, 0, doneIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Despite the names, total holds the done count and index holds the total count, so the
        // log reads done/total.
        int total = recorder.getDoneDlCount();
        int index = recorder.getTotalDlCount();
        String progressOfIndex = total + "/" + index;
        DownloadLogger.logMessage("addNotification, progressOfIndex=" + progressOfIndex);
        NotificationHelper.showNotification(mService.getApplicationContext(), sId, mService.getString(R.string.offdownload_start), mService.getString(R.string.offdownload_ing), mService.getString(R.string.offdownload_ing), pendingIntent, false);
    }

    /**
     * Guarded against a null service so cancelling cannot throw when mService is null.
     */
    public void cancelNotification() {
        if (mService != null) {
            NotificationHelper.cancelNotification(mService.getApplicationContext(), sId);
        }
    }

    /**
     * Shows a custom toast at the given Gravity value, using the service as its context.
     */
    public void showPrompt(String text, int gravity) {
        ToastBuilder toastBuilder = new ToastBuilder(mService, text);
        toastBuilder.setGravity(gravity);
        toastBuilder.show();
    }

    /**
     * Despite its name, this plays the given resource through a new AudioPlayer and shows nothing.
     */
    public void showProgressToast(int resourceId) {
        AudioPlayer audioPlayer = new AudioPlayer(mService);
        audioPlayer.loadResource(resourceId);
        audioPlayer.play();
    }

    /**
     * Does nothing when the flag is false. Otherwise it sends state 20 with this channel's cancel
     * flag, progress and status, plus the overall percent and the total count.
     */
    public void broadcastChannelProgress(String channelPk, ChannelDownloadRecorder channelDownloadRecorder, boolean isSendProgressToActivity) {
        DownloadLogger.logEvent("sendBroadcastToActivity,isSendProgressToActivity=" + isSendProgressToActivity);
        if (isSendProgressToActivity) {
            Intent intent = new Intent();
            intent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
            intent.putExtra("channelPk", channelPk);
            intent.putExtra("state", 20);
            intent.putExtra("channeliscancel", channelDownloadRecorder.getCancelFlagByPk(channelPk));
            intent.putExtra("channelprogress", channelDownloadRecorder.getProgressByPk(channelPk));
            intent.putExtra("channeldlstatus", channelDownloadRecorder.getStatusByPk(channelPk));
            intent.putExtra("totalprogress", channelDownloadRecorder.getTotalProgressOfPercent());
            intent.putExtra("totaldlcount", channelDownloadRecorder.getTotalDlCount());
            mService.sendBroadcast(intent);
        }
    }

    /**
     * Sends the whole recorder with state 16, so the receiving screen can rebuild its list from
     * one snapshot.
     */
    public void broadcastInitView(ChannelDownloadRecorder channelDownloadRecorder) {
        DownloadLogger.logEvent("sendBroadcastToActivityForInitView..");
        Intent doneIntent = new Intent();
        doneIntent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        doneIntent.putExtra("channelDlRecorder", (Parcelable) channelDownloadRecorder);
        doneIntent.putExtra("state", 16);
        mService.sendBroadcast(doneIntent);
    }

    /**
     * Sends state 19 along with the caller's stopType.
     */
    public void broadcastStop(int stopType) {
        DownloadLogger.logEvent("sendBroadcastToActivityWhenStop..");
        Intent doneIntent = new Intent();
        doneIntent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        doneIntent.putExtra("state", 19);
        doneIntent.putExtra("stopType", stopType);
        mService.sendBroadcast(doneIntent);
    }

    /**
     * Sends state 17 with no payload.
     */
    public void broadcastStartReceive() {
        DownloadLogger.logEvent("sendBroadcastToActivityForStartReceive..");
        Intent doneIntent = new Intent();
        doneIntent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        doneIntent.putExtra("state", 17);
        mService.sendBroadcast(doneIntent);
    }

    /**
     * Uses a separate action and extra keys, so the personal center screen gets the overall
     * percent and whether to show its progress bar.
     */
    public void broadcastTotalProgress(boolean visibility, ChannelDownloadRecorder channelDownloadRecorder) {
        Intent intent = new Intent("com.zalrito.SYLATO_Phone.intent.action.UPDATE_PERSONALCENTER_OFFDOWNLOAD");
        intent.putExtra("personal-center-offdownload-progress-key", channelDownloadRecorder.getTotalProgressOfPercent());
        intent.putExtra("personal-center-offdownload-progressbar-visible-key", visibility);
        mService.sendBroadcast(intent);
    }
}
