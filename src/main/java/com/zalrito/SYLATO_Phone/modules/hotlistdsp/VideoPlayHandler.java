package com.zalrito.SYLATO_Phone.modules.hotlistdsp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrito.SYLATO_Phone.video.PlayVideoView;

import java.lang.ref.WeakReference;

/**
 * Pauses a video that was started only to restore its position (message 0). The view is held
 * weakly, so a pending message does not keep a closed page alive.
 */
public class VideoPlayHandler extends Handler {
    private final WeakReference<PlayVideoView> videoViewRef;

    public VideoPlayHandler(PlayVideoView videoView) {
        super(Looper.getMainLooper());
        this.videoViewRef = new WeakReference<>(videoView);
    }

    @Override
    public void handleMessage(Message msg) {
        PlayVideoView videoView = videoViewRef.get();
        if (msg.what == 0 && videoView != null && videoView.isPlaying()) {
            videoView.pausePlaying();
        }
    }
}
