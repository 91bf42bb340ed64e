/*
 * Flags a click as rapid when it comes less than 500 ms after the previous check, using one static
 * time shared by all callers.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

/**
 * 防抖工具类
 */
public class ClickDebouncer {
    private static long lastClickTime;

    /**
     * 检查是否为快速点击
     * @return true表示过快点击（应拦截），false表示正常点击
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isRapid = (currentTime - lastClickTime) < 500;
        // Updated even for rapid clicks, so taps 400 ms apart stay blocked.
        lastClickTime = currentTime;
        return isRapid;
    }
}
