/*
 * Event carrying a finished flag; CountdownHandler posts it with true when its countdown ends.
 */
package com.zalrito.SYLATO_Phone.modules.setting.event;

/**
 * 倒计时完成后发出的事件
 */
public class CountdownFinishedEvent {
    private boolean finished;

    public CountdownFinishedEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean getFinished() {
        return finished;
    }
}
