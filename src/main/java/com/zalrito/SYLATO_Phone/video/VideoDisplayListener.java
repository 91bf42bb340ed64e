/*
 * Carries the display state as a plain int, with no values defined here.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 视频显示状态回调接口
 */
public interface VideoDisplayListener {
    void onDisplay(int display);

}
