/*
 * Immutable event carrying one integer video status code, read back through getStatus.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.event;

/**
 * 视频状态改变
 */

public class VideoStatusEvent {
    private int status;

    public VideoStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
