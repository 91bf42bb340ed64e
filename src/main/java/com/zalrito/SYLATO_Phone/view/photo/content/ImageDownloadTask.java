/*
 * Saves a picture, looked up by address through AppService, into a new image file and reports the
 * outcome over a local broadcast. start() packs both addresses and the GIF and delay flags into an
 * Intent and executes a new task with it; doInBackground reads them back, resolves a path, hands
 * it and a file from ImageFileCreator to FileStorage.copyToMedia, and passes the file to
 * ImageGalleryUtils.addToGallery. The inner ResultNotifier sends each result under one action and
 * one set of bundle keys.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.modules.sharecard.d.ImageGalleryUtils;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ImageFileCreator;

import java.io.File;

/**
 * 原图片的下载的异步任务
 */
public class ImageDownloadTask extends BackgroundTask<Intent, Void> {
    private ResultNotifier resultNotifier;
    /**
     * Pause in milliseconds taken before path resolution when the delay flag is set.
     */
    private final long delayMillis = 800;

    /**
     * Private, so callers go through start(). The notifier is built only after super(...) returns,
     * because its constructor reads appContext.
     */
    private ImageDownloadTask(@NonNull Context context, @NonNull Intent... params) {
        super(context, params);
        this.resultNotifier = new ResultNotifier();
    }

    /**
     * The extra keys written here must match those read in doInBackground. Either address may be
     * null; a null or empty primary goes straight to the secondary one.
     */
    public static void start(@NonNull Context context, String downloadUrl,String secondaryDownloadUrl, boolean isGif,boolean isDelay){
        Intent intent = new Intent(context, ImageDownloadTask.class);
        intent.putExtra("arg_parmas_downloadurl_key",downloadUrl);
        intent.putExtra("arg_params_secondary_downloadurl_key",secondaryDownloadUrl);
        intent.putExtra("arg_params_gif_flag_key", isGif);
        intent.putExtra("arg_params_delay_flag_key",isDelay);
        new ImageDownloadTask(context,intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        // With no Intent nothing is done and no broadcast is sent.
        if (params.length > 0) {
            Intent intent = params[0];
            String downloadUrl = intent.getStringExtra("arg_parmas_downloadurl_key");
            boolean isGif = intent.getBooleanExtra("arg_params_gif_flag_key", false);
            boolean isDelay = intent.getBooleanExtra("arg_params_delay_flag_key", false);
            if (isDelay) {
                try {
                    long needDelayMillis = delayMillis;
                    // Blocks the running thread for 800 ms; an interrupt only cuts the wait short
                    // and the rest still goes ahead.
                    Thread.sleep(needDelayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //原图地址取不到图片时使用次选下载地址
            String url = null;
            // Resolution order is the primary address through getPicPath, then, only when that is
            // empty and NetworkUtils reports a connection, the primary through getPicPath_OL, and
            // last the secondary through getPicPath; getPicPath_OL is never called for the
            // secondary address.
            if(!TextUtils.isEmpty(downloadUrl)){
                url = AppService.getInstance().getPicPath(downloadUrl);
                if(TextUtils.isEmpty(url) && NetworkUtils.isNetworkConnected(appContext)){
                    url = AppService.getInstance().getPicPath_OL(downloadUrl);
                }
            }
            String secondaryDownloadUrl = intent.getStringExtra("arg_params_secondary_downloadurl_key");
            if(TextUtils.isEmpty(url) && !TextUtils.isEmpty(secondaryDownloadUrl)){
                url = AppService.getInstance().getPicPath(secondaryDownloadUrl);
            }
            // When no source yields a path, the failure carries the network-error text and a null
            // saved path.
            if (TextUtils.isEmpty(url)) {
                resultNotifier.sendResult(false, appContext.getString(R.string.net_error));
            } else {
                File imageFileDir = ImageFileCreator.createImageFile(appContext.getApplicationContext(),isGif);
                // The copy's boolean result becomes the broadcast status, and the gallery call
                // follows the broadcast whatever that result was.
                boolean complete = FileStorage.getInstance().copyToMedia(url, imageFileDir.toString(), appContext.getApplicationContext());
                resultNotifier.broadcastResult(complete, appContext.getString(R.string.download_photo_success),imageFileDir.toString());
                ImageGalleryUtils.addToGallery(appContext, imageFileDir.getAbsolutePath());
            }
        }

        return null;
    }

    /**
     * Wraps LocalBroadcastManager so both outcomes reach in-process receivers as
     * "photo_download_action" with the same three bundle keys.
     */
    class ResultNotifier {

        private LocalBroadcastManager localBroadcastManager;

        public ResultNotifier() {
            localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        }

        /**
         * Failure path: the saved-path key is present but null.
         */
        private void sendResult(boolean status, String message) {
            broadcastResult(status, message, null);
        }

        private void broadcastResult(boolean status, String message, String filePath) {
            Intent bcIntent = new Intent("photo_download_action");
            Bundle bundle = new Bundle();
            bundle.putBoolean("arg_complete_status_key", status);
            bundle.putString("arg_complete_message_key", message);
            bundle.putString("arg_complete_savedpath_key", filePath);
            bcIntent.putExtras(bundle);
            localBroadcastManager.sendBroadcast(bcIntent);
        }
    }
}
