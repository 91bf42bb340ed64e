package com.sylato.support.compat;

import android.os.Build;

/**
 * Checks for features that behave differently from one Android version to another.
 */
public final class CompatChecker {

    private CompatChecker() {
    }

    /**
     * Without the Weibo client, sharing goes through the SDK's web page, which hands the picture on
     * as a file:// uri: from Android 7.0 the system refuses such uris, so the client is needed.
     */
    public static boolean needWeiboClient() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
