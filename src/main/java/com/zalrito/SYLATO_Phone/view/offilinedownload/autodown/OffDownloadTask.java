/*
 * Downloads each subscribed channel on a background thread, in the order that loadSubscribedBlocks
 * returns them. A channel's fetched JSON is saved through ChannelCacheManager, and every picture
 * URL found in it is then handed to needsPicDownload. Cancelling stops the loop between channels
 * and between pictures, while skipMedia stops only the pictures. When the run finishes normally,
 * onPostExecute stops the owning service.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload.autodown;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.offilinedownload.OfflineDownloadHelper;

/**
 * Downloads the subscribed channels for offline reading: each channel's article list goes into the
 * channel cache, then its pictures unless media is skipped. Stops its service when all are done.
 */
public class OffDownloadTask extends AsyncTask<Void, Void, Void> {
    private final OffDownloadService service;
    /**
     * volatile because skipMedia runs on another thread while doInBackground reads this flag
     * inside its picture loop.
     */
    private volatile boolean downloadMedia;
    private final boolean autoDownload;

    public OffDownloadTask(OffDownloadService service, boolean downloadMedia, boolean autoDownload) {
        this.service = service;
        this.downloadMedia = downloadMedia;
        this.autoDownload = autoDownload;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = service.getApplicationContext();
        ChannelCacheManager cacheManager = new ChannelCacheManager(context);
        for (Object block : OffDownloadService.loadSubscribedBlocks(service)) {
            ChannelModel channel = ((AppGetBlockResult) block).getmChannel();
            // Cancellation is checked before each channel, so a cancel lets the current channel
            // finish its save step.
            if (isCancelled()) {
                break;
            }
            if (channel == null) {
                continue;
            }
            String json = OfflineDownloadHelper.fetchOffDownloadResult(channel, context);
            // An empty response or a failed save skips the rest of this channel, so pictures are
            // fetched only for lists that were cached.
            if (TextUtils.isEmpty(json) || !cacheManager.saveChannelJson(channel, json)) {
                continue;
            }
            for (String picUrl : OfflineDownloadHelper.collectPicUrlsFromJson(json)) {
                // The flag is read again for each picture, so skipMedia takes effect partway
                // through a channel's pictures.
                if (isCancelled() || !downloadMedia) {
                    break;
                }
                OfflineDownloadHelper.needsPicDownload(picUrl, false);
            }
        }
        return null;
    }

    /**
     * AsyncTask calls this only when the task was not cancelled; after a cancel it calls
     * onCancelled instead.
     */
    @Override
    protected void onPostExecute(Void result) {
        service.stopSelf();
    }

    public void stopDownload() {
        // The argument true also interrupts the background thread if it is inside a blocking call.
        cancel(true);
    }

    /** Articles still download; pictures of the remaining channels are left out. */
    public void skipMedia() {
        downloadMedia = false;
    }
}
