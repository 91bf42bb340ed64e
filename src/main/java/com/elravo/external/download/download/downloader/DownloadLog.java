/*
 * Routes all download logging through one replaceable static DownloadLogImp. The default
 * implementation formats each message but writes it nowhere, so logging produces no output until
 * setDownloadLogImp installs another implementation. Setting null silences logging, because every
 * forwarding method checks for null first.
 */
package com.elravo.external.download.download.downloader;

import android.util.Log;

/**
 * 包装 Log 的类
 */

public class DownloadLog {

    /**
     * Tag used by the deprecated overloads, which take no tag of their own.
     */
    public static final String TAG = "UcDownloader";

    public static final boolean ENABLE = false;

    /**
     * Each method runs String.format only when args are given, e.g. ("got %d bytes", 512) gives
     * "got 512 bytes". A call with no args keeps any '%' as plain text, a null format becomes "",
     * and a format that does not match its args throws to the caller.
     */
    private static DownloadLogImp debugLog = new DownloadLogImp() {
        @Override
        public void printErrStackTrace(String tag, Throwable ex, String format, Object... args) {
            if (args != null && args.length > 0) {
                format = String.format(format, args);
            }

            // Joins the message, two spaces and the throwable's stack trace as text from
            // Log.getStackTraceString.
            String msg = (format == null ? "" : format) + "  " + Log.getStackTraceString(ex);
        }

        @Override
        public void d(String tag, String format, Object... args) {
            if (args != null && args.length > 0) {
                format = String.format(format, args);
            }

            String msg = format == null ? "" : format;

        }

        @Override
        public void e(String tag, String format, Object... args) {
            if (args != null && args.length > 0) {
                format = String.format(format, args);
            }

            String msg = format == null ? "" : format;

        }

        @Override
        public void i(String tag, String format, Object... args) {
            if (args != null && args.length > 0) {
                format = String.format(format, args);
            }

            String msg = format == null ? "" : format;

        }

        @Override
        public void v(String tag, String format, Object... args) {
            if (args != null && args.length > 0) {
                format = String.format(format, args);
            }

            String msg = format == null ? "" : format;
        }

        @Override
        public void w(String tag, String format, Object... args) {
            if (args != null && args.length > 0) {
                format = String.format(format, args);
            }

            String msg = format == null ? "" : format;
        }
    };

    /**
     * 使用默认的 Log 交互
     */
    private static DownloadLogImp downloadLogImp = debugLog;

    /**
     * Implementations receive the raw format and args and choose how to format them; DownloadLog
     * passes them through unchanged.
     */
    public static interface DownloadLogImp {
        void d(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);

        void v(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);
    }

    private DownloadLog() {
    }

    /**
     * Ignores its argument; it checks nothing.
     */
    public static void assertTrue(boolean isTrue) {
    }

    /**
     * Prefixes the text with the id, e.g. (7, "start") logs "[7] start" under TAG. The text is
     * passed as a format with no args, so it is not formatted.
     */
    @Deprecated
    public static void d(int id, String txt) {
        d(TAG, "[" + id + "] " + txt);
    }

    @Deprecated
    public static void e(int id, String txt) {
        e(TAG, "[" + id + "] " + txt);
    }

    @Deprecated
    public static void i(String txt) {
        i(TAG, txt);
    }

    @Deprecated
    public static void w(String txt) {
        w(TAG, txt);
    }


    @Deprecated
    public static void d(String txt) {
        d(TAG, txt);
    }

    @Deprecated
    public static void e(String txt) {
        e(TAG, txt);
    }

    /**
     * Each forwarding method does nothing when no implementation is set, so logging can be
     * switched off with setDownloadLogImp(null).
     */
    public static void d(String tag, String msg, Object... args) {
        if (downloadLogImp != null) {
            downloadLogImp.d(tag, msg, args);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (downloadLogImp != null) {
            downloadLogImp.e(tag, msg, args);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (downloadLogImp != null) {
            downloadLogImp.i(tag, msg, args);
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (downloadLogImp != null) {
            downloadLogImp.printErrStackTrace(tag, tr, format, args);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (downloadLogImp != null) {
            downloadLogImp.v(tag, msg, args);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (downloadLogImp != null) {
            downloadLogImp.w(tag, msg, args);
        }
    }


    /**
     * Returns the current implementation, which may be the silent default or null.
     */
    public static DownloadLogImp getImpl() {
        return downloadLogImp;
    }

    /**
     * Changes the implementation for every caller in the process, since the field is static.
     */
    public static void setDownloadLogImp(DownloadLogImp downloadLogImp) {
        DownloadLog.downloadLogImp = downloadLogImp;
    }
}
