/*
 * Runs ad injection on a feature result through a weakly held FeatureProLoader. It then posts the
 * result to the handler with what 400, and with arg1 set to 1 when injectDspAds reported an
 * injection and 0 otherwise. If the loader has been collected, nothing is posted.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;

import java.lang.ref.WeakReference;

/**
 * 功能流加载线程
 *
 */
class LoadFeatureProTask implements Runnable {
    private final WeakReference<FeatureProLoader> loader;
    private final AppGetFeatureResult result;
    private final Handler handler;

    LoadFeatureProTask(FeatureProLoader fragment, AppGetFeatureResult result, Handler handler){
        this.loader = new WeakReference<>(fragment);
        this.result = new WeakReference<>(result).get();
        this.handler = new WeakReference<>(handler).get();
    }

    @Override
    public void run() {
        FeatureProLoader loader = this.loader.get();
        if (loader != null) {
            Message message = Message.obtain();
            message.what = 400;

            boolean isInjected = loader.injectDspAds(result);
            message.arg1 = isInjected ? 1 : 0;
            message.obj = result;
            // handler must be non-null here.
            handler.sendMessage(message);
        }
    }
}
