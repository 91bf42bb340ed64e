/*
 * Initializes the Klevin SDK through KlevinManager.init with this app's id, a direct download
 * network setting and the caller's debug flag, then returns itself for chaining.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.klevin;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.components.mediation.AdSdkInitializer;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;

/**
 * 聚合SDK初始化入口
 */
public class KlevinSdkInitializer implements AdSdkInitializer {
    @Override
    public AdSdkInitializer initialize(Context context, boolean debug) {
        // The initialization listener ignores the success, error and identifier callbacks, so
        // initialize returns this whatever the init outcome is.
        KlevinManager.init(context,
                new KlevinConfig
                        .Builder()
                        .appId("YOUR_KLEVIN_APP_ID")
                        .directDownloadNetworkType(16)
                        .debugMode(debug)
                        .build(), new InitializationListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onIdentifier(boolean isEnabled, String msg) {

                    }
                });
        return this;
    }
}
