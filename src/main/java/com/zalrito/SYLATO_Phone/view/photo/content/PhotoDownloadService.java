/*
 * Saves a picture into the user's album in the background and reports the outcome twice: as a
 * local broadcast with action photo_download_action and as a PhotoDownloadEvent on the EventBus.
 * createIntent packs the primary URL, an optional secondary URL, a GIF flag and a delay flag.
 * onHandleIntent finds a local file for the picture, copies it into the album file chosen by the
 * GIF flag, and hands the result to the inner DownloadResultBroadcaster created in onCreate.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PhotoDownloadEvent;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.PhotoFileHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;

public class PhotoDownloadService extends IntentService {
    /**
     * Used only when the delay flag is set. The sleep blocks the service's single worker thread,
     * so intents queued behind this one wait as well.
     */
    private final long delayMillis=800L;    // 800 milliseconds
    private DownloadResultBroadcaster resultBroadcaster;

    public PhotoDownloadService() {
        super("com.zalrito.SYLATO_Phone.view.photo.content.PhotoDownloadService");
        // With redelivery on, an intent whose handling is cut short because the process dies is
        // delivered again when the service restarts.
        this.setIntentRedelivery(true);
    }

    /**
     * The primary URL key is spelled arg_parmas_downloadurl_key, and onHandleIntent reads the same
     * spelling, so both must change together.
     */
    public static Intent createIntent(Context context,
                                      String url,
                                      String secondaryUrl,
                                      boolean flagGif,
                                      boolean flagDelay) {
        Intent intent = new Intent(context, PhotoDownloadService.class);
        intent.putExtra("arg_parmas_downloadurl_key", url);
        intent.putExtra("arg_params_secondary_downloadurl_key", secondaryUrl);
        intent.putExtra("arg_params_gif_flag_key", flagGif);
        // 加延时标志
        intent.putExtra("arg_params_delay_flag_key", flagDelay);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init result-broadcaster
        resultBroadcaster=new DownloadResultBroadcaster();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("arg_parmas_downloadurl_key");
        // flag of Gif
        boolean isGifFlag = intent.getBooleanExtra("arg_params_gif_flag_key", false);
        // delay flag
        if(intent.getBooleanExtra("arg_params_delay_flag_key", false)) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // resolve SavePath, download if failed
        String savePath = null;
        if(!TextUtils.isEmpty(url)) {
            savePath = AppService.getInstance().getPicPath(url);
            if(TextUtils.isEmpty(savePath) && NetworkUtils.isNetworkConnected(PhotoDownloadService.this)) {
                savePath = AppService.getInstance().getPicPath_OL(url);
            }
        }
        // 2nd url
        String secondaryUrl = intent.getStringExtra("arg_params_secondary_downloadurl_key");
        if (TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(secondaryUrl)) {
            savePath = AppService.getInstance().getPicPath(secondaryUrl);
        }

        // Every failure, an empty URL included, is reported with the net_error string, and the
        // event carries the null or empty savePath.
        if (TextUtils.isEmpty(savePath)) {
            String errorMsg = getString(R.string.net_error);
            resultBroadcaster.sendResult(false, errorMsg);
            // 发送事件
            PhotoDownloadEvent photoDownloadEvent=new PhotoDownloadEvent(url, false, errorMsg, savePath);
            EventBus.getDefault().post(photoDownloadEvent);
        } else {
            // save to album directory
            File photoAlbumFile = PhotoFileHelper.getAlbumFile(getApplicationContext(),isGifFlag);
            // copy the picture there
            boolean saveResult = FileStorage.getInstance().copyToMedia(savePath, photoAlbumFile.toString(), getApplicationContext());
            // The broadcast carries the album file's path, while the event carries the source
            // savePath. Both use the success message even when copyToMedia returned false, so
            // listeners must read the status flag.
            resultBroadcaster.sendResultWithPath(saveResult, getString(R.string.download_photo_success), photoAlbumFile.toString());
            // 发送事件
            PhotoDownloadEvent photoDownloadEvent=new PhotoDownloadEvent(url, saveResult, getString(R.string.download_photo_success), savePath);
            EventBus.getDefault().post(photoDownloadEvent);
        }

    }


    /**
     * Sends results through LocalBroadcastManager, so only receivers registered inside this app
     * process get them. One instance is built in each onCreate, with the service as its context.
     */
    class DownloadResultBroadcaster {
        private LocalBroadcastManager broadcastManager;

        public DownloadResultBroadcaster() {
            broadcastManager = LocalBroadcastManager.getInstance(PhotoDownloadService.this);
        }

        private void sendResult(boolean status, String msg) {
            sendResultWithPath(status, msg, null);
        }

        /**
         * The three values travel in one Bundle under the status, message and savedpath keys;
         * sendResult passes a null path.
         */
        private void sendResultWithPath(boolean status, String msg, String savedPath) {
            Intent resultIntent = new Intent("photo_download_action");
            Bundle params = new Bundle();
            params.putBoolean("arg_complete_status_key", status);
            params.putString("arg_complete_message_key", msg);
            params.putString("arg_complete_savedpath_key", savedPath);
            resultIntent.putExtras(params);
            broadcastManager.sendBroadcast(resultIntent);
        }
    }
}
