package com.zalrito.SYLATO_Phone.flock;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * Callers build their message strings even though nothing is printed.
 */
final class DebugLogger2 {

    // Output is switched off; only the debug flag is read.
    static void log(@NonNull String msg) {
        if (!SYLATOApplication.isTabletDevice) {
            return;
        }
    }
}
