/*
 * Wraps one ShareInfoService request as a Callable so it can run off the main thread. Each call()
 * builds a new service from the stored application context, URL, pk and app id, and returns its
 * fetch() result, which is null when the URL is empty.
 */
package com.zalrito.SYLATO_Phone.modules.share.worker;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.modules.share.model.ShareInfoResult;

import java.util.concurrent.Callable;

public class ShareInfoCallable implements Callable<ShareInfoResult> {
   @NonNull
    private Context appContext;
    @NonNull
    private String url;
    private @NonNull String pk;
    @NonNull
    private String appId;

    public ShareInfoCallable(@NonNull Context context,@NonNull String url,@NonNull String pk,@NonNull String appId) {
        this.appContext = context.getApplicationContext();
        this.url = url;
        this.pk = pk;
        this.appId = appId;
    }

    @Override
    public ShareInfoResult call() throws Exception {
        return new ShareInfoService(appContext,url,pk,appId).fetch();
    }
}
