// Stand-in for OPPO (HeyTap) push SDK's PushManager, under the shrunk name com.heytap.mcssdk.a_2 that the
// app's code uses; the real SDK is not served by any registry. a() is getInstance, a(...) register,
// c(context) tells whether the device's OPPO push service can be used.
// There is no OPPO push service here: it is never supported and registering asks nothing of anyone.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.c.c_2;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public static boolean c(Context context) {
        return false;
    }

    public void a(Context context, String appKey, String appSecret, c_2 callback) {
    }
}
