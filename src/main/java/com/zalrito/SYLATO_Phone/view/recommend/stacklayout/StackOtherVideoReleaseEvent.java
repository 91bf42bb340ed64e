/*
 * Payload-free event; receivers act on its type and have nothing to read.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 通知越界视频做相关处理
 */
public class StackOtherVideoReleaseEvent {

    public StackOtherVideoReleaseEvent() {
    }
}
