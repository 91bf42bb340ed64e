// Stand-in for Tencent Klevin (Youkeying) ad SDK's com.tencent.klevin.KlevinManager; the real SDK is not served by any registry.
// Starting needs nothing outside, so init keeps the app's context and answers success; ads load only after it (see NativeAd.load).
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.listener.InitializationListener;

public class KlevinManager {
    private static Context context;

    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        KlevinManager.context = context.getApplicationContext();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** The context the SDK was started with, or null before init. */
    public static Context getContext() {
        return context;
    }
}
