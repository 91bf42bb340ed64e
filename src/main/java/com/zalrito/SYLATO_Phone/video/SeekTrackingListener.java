/*
 * Pairs each drag start with a stop callback, so a listener can tell when a seek gesture is in
 * progress.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 拖动进度条开始与停止的回调
 */
public interface SeekTrackingListener {
    void onStartTrackingTouch();
    void onStopTrackingTouch();
}
