// Stand-in for Meizu push SDK's com.meizu.cloud.pushsdk.PushManager; not served by any registry.
// There is no Flyme push service here: registering asks nothing of anyone and no push id ever
// arrives; the SDK shows no notifications, so there are none of its own to clear.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context, int... notifyIds) {
    }
}
