/*
 * Reads video dimensions from a web command and posts a ShutterState on the default EventBus
 * telling whether the video is portrait; it builds no response.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.video.ShutterState;

import de.greenrobot.event.EventBus;

public class VideoInfoCommand extends ZkCmdBaseHandler {
    private int videoHeight = 0;//视频高度
    private int videoWidth = 0;//视频宽度

    @Override
    boolean handleParams (@NonNull ZkCmdProtocolParams params, @NonNull Activity ctx) {
        final ZkCmdClientParam rawParams = params.getClientParams();
        this.videoHeight = rawParams.getVideoHeight();
        this.videoWidth = rawParams.getVideoWidth();
        // Portrait only when height exceeds width: 720 by 1280 gives 1, while a square 1080 by
        // 1080 counts as landscape and gives 0.
        boolean isPortrait = this.videoWidth >= this.videoHeight ? false : true;
        ShutterState shutterState = new ShutterState(true, isPortrait ? 1 : 0);
        EventBus.getDefault().post(shutterState);
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Nullable
    @Override
    String buildResponse (@NonNull String type, @NonNull String response, @Nullable Bundle extras) {
        return null;
    }
}
