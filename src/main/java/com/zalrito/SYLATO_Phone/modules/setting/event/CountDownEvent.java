/*
 * Event carrying a single flag that tells receivers whether a countdown is running.
 */
package com.zalrito.SYLATO_Phone.modules.setting.event;

/**
 * 倒计时事件
 */
public class CountDownEvent {
    private boolean running;

    public CountDownEvent(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
