// Stand-in for Meizu push SDK's com.meizu.cloud.pushinternal.DebugLogger; the real SDK is not served by any registry.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {
    private static boolean debug;

    public static void switchDebug(boolean on) {
        debug = on;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
