// Stand-in for Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTAdSdk; the real SDK is not served by any registry.
// No ad network here: its loader answers with a plain ad made from the slot (TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
