package com.zalrito.SYLATO_Phone.view.offilinedownload;

/**
 * 离线下载模块的日志，输出已关闭
 */
public class DownloadLogger {

    /**
     * This method and logEvent have empty bodies, so every log call in this module does nothing.
     */
    public static void logWithTag(String prefix, String message) {
    }

    public static void logMessage(String message) {
        logWithTag("Kido", message);
    }

    public static void logEvent(String event) {
    }
}
