/*
 * A Runnable that calls ChannelUtils.refreshChannels with the application context, which the
 * constructor takes from whatever Context it is given.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.ChannelUtils;

public class AppCacheCleanRunnable implements Runnable {
    @NonNull
    private Context context ;
    AppCacheCleanRunnable(@NonNull Context context){
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        ChannelUtils.refreshChannels(context);
    }
}
