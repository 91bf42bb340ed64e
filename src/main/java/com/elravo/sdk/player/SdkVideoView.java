/*
 * Wraps the external VideoView with a picture mode: while picMode is true, the playback controls,
 * queries, path/URI setters and listener setters below skip the player and return nothing or a
 * neutral value (0 or false). The prepared listener is the exception: it is fired later with a
 * null player, so callers that wait for preparation still go on. Because each override checks the
 * flag on every call, setPicMode must be called before the view is configured. Calls made while
 * the flag was false have already reached the player, and turning it on does not undo them.
 */
package com.elravo.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.elravo.common.ThreadManager;
import com.elravo.external.player.IMediaPlayer;
import com.elravo.external.player.view.VideoView;

public class SdkVideoView extends VideoView {

    /**
     * 视频直接播放第一帧图片模式
     */
    protected boolean picMode;

    public SdkVideoView(Context context) {
        super(context);
        init();
    }

    public SdkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SdkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public int getCurrentBufferPercent() {
        // In picture mode progress queries report 0, so any progress UI sees position 0 of
        // duration 0 and a buffer of 0.
        if (picMode) return 0;
        return super.getCurrentBufferPercent();
    }

    @Override
    public long getCurrentPosition() {
        if (picMode) return 0;
        return super.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (picMode) return 0;
        return super.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Reports false in picture mode even if the underlying player was started before the flag
        // was set.
        if (picMode) return false;
        return super.isPlaying();
    }

    @Override
    public void pause() {
        if (picMode) return;
        super.pause();
    }

    @Override
    public void release() {
        // In picture mode release is skipped as well, so a player prepared before the flag was set
        // is not released here.
        if (picMode) return;
        super.release();
    }

    @Override
    public void seekTo(long msec) {
        if (picMode) return;
        super.seekTo(msec);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        if (picMode) return;
        super.setAspectRatio(aspectRatio);
    }

    @Override
    public void setMute(boolean isMute) {
        if (picMode) return;
        super.setMute(isMute);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        if (picMode) return;
        super.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        if (picMode) return;
        super.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        if (picMode) return;
        super.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener onPreparedListener) {
        // The callback is posted through ThreadManager rather than called inline, so it runs after
        // setOnPreparedListener has returned. It receives a null IMediaPlayer, so listeners used
        // in picture mode must not dereference their argument.
        if (picMode) {
            // 图片模式下不真正准备播放器，直接回调已准备
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // A null listener is still posted but does nothing when run.
                    if (null != onPreparedListener) onPreparedListener.onPrepared(null);
                }
            });
            return;
        }
        super.setOnPreparedListener(onPreparedListener);
    }

    @Override
    public void setVideoPath(String path) {
        if (picMode) return;
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        if (picMode) return;
        super.setVideoURI(uri);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (picMode) return;
        super.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() {
        if (picMode) return;
        super.start();
    }

    @Override
    public void stop() {
        if (picMode) return;
        super.stop();
    }

    /**
     * Only flips the flag; it neither stops nor releases a player that is already running.
     */
    public void setPicMode(boolean mode) {
        picMode = mode;
    }
}
