/*
 * Keeps a process-wide start time for launch logging, and log calls with reset set to true, as
 * runNextTasks makes, move it to the current time.
 */
package com.zalrito.SYLATO_Phone.launcher;

import java.util.concurrent.atomic.AtomicLong;

public class LaunchLogger {
    private static final AtomicLong startTime = new AtomicLong(System.currentTimeMillis());

    public static void log(String message) {
        log(message, false);
    }

    public static void log(String message, boolean reset) {
        if (reset) {
            startTime.set(System.currentTimeMillis());
        }
        android.os.Process.myPid();
    }
}
