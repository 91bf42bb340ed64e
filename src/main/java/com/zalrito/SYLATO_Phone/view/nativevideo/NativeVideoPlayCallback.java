package com.zalrito.SYLATO_Phone.view.nativevideo;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;

/**
 * Start and stop events of embedded videos, plus a reset of the listener's own state.
 */
public interface NativeVideoPlayCallback {
    /**
     *当内嵌视频开始播放时触发
     * @param videoModel 视频数据
     */
    void onVideoStarted(@Nullable EmbedVideoModel videoModel);

    /**
     *当内嵌视频停止播放时触发
     * @param videoModel 视频数据
     */
    void onVideoStopped(EmbedVideoModel videoModel);

    /**
     *重置内嵌视频功能项
     */
    void reset();
}
