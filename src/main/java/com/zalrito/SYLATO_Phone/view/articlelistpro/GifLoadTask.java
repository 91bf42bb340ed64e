/*
 * Loads an animated GIF for a picture key and hands the decoded GifDrawable, or null, to a
 * registered callback. doInBackground looks up a stored path through AppService, falls back to an
 * online path lookup under certain network conditions, and decodes the file. onPostExecute calls
 * the base class first and then the callback.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class GifLoadTask extends BaseAsyncTask {
    private GifLoadCallback callback;
    private final String picKey;
    private Context context;

    public interface GifLoadCallback {
        public void onGifLoaded(GifDrawable gifDrawable);
    }

    public GifLoadTask(String picKey, @NonNull Context context) {
        this.picKey = picKey;
        this.context = context;
    }

    /**
     * Only the callback set when onPostExecute runs receives the result; if none is set, the
     * drawable is dropped.
     */
    public void setCallback(GifLoadCallback callback) {
        this.callback = callback;
    }

    // The base task is used raw, so the untyped entry points forward to the typed methods.
    @Override
    protected Object doInBackground(Object[] params) {
        return doInBackground(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result passes through the cast unchanged.
        onPostExecute((GifDrawable) result);
    }

    protected GifDrawable doInBackground(Void... params) {
        // A null context, an empty key, no path or a decode IOException all give a null result,
        // which is still passed to the callback.
        if (this.context == null) {
            return null;
        }
        GifDrawable gifDrawable = null;
        if (!TextUtils.isEmpty(this.picKey)) {
            String localPath = AppService.getInstance().getPicPath(this.picKey);
            // The online lookup runs only when there is no local path, a network is connected, and
            // either isLoadImages returns false or Wi-Fi is connected.
            if (TextUtils.isEmpty(localPath) && NetworkUtils.isNetworkConnected(this.context) && (!PersonalizeSettings.isLoadImages(this.context) || NetworkUtils.isWifiConnected(this.context))) {
                localPath = AppService.getInstance().getPicPath_OL(this.picKey);
            }
            if (!TextUtils.isEmpty(localPath)) {
                try {
                    gifDrawable = new GifDrawable(localPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return gifDrawable;
    }

    protected void onPostExecute(GifDrawable gifDrawable) {
        super.onPostExecute(gifDrawable);
        if (this.callback != null) {
            this.callback.onGifLoaded(gifDrawable);
        }
    }
}
