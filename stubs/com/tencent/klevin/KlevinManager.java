// Stand-in for Tencent Klevin (Youkeying) ad SDK's com.tencent.klevin.KlevinManager; the real SDK is not served by any registry.
// Starting needs nothing outside, so init answers success; its ads answer no fill (see NativeAd.load).
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.listener.InitializationListener;

public class KlevinManager {
    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
