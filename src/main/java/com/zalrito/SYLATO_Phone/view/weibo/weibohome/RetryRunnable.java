/*
 * Sets the view's clickCount back to 0, so the next push starts counting from the beginning.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

/**
 * 非 Wi-Fi 下第一次上推后一秒内没有第二次上推，就重新计数。
 */
class RetryRunnable implements Runnable {
    private final BaseHandleView view;

    RetryRunnable(BaseHandleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.clickCount = 0;
    }
}
