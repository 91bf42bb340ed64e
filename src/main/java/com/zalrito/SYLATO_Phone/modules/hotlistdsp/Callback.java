/*
 * One method with no arguments; what firing it does is left to the implementer.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp;

/**
 * 热点流DSP视频开始播放时的回调，列表条目借此打开视频详情。
 */
public interface Callback {
    void onTriggered();
}
