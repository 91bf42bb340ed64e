/*
 * Extends the native presenter so a single player can move between views. setAttached(false) calls
 * stopMonitor and makes the presenter ignore player state and error callbacks. initNativeVideo on
 * the new view sets attached back to true, re-applies the stored mask, controller and fullscreen
 * flags, and takes its play state from a player that already exists. The flags live in fields, so
 * they outlast each re-inflation and are pushed into the views whenever they are set or
 * re-initialised. setPlaying(false) saves the position and pauses, and setPaused routes to the
 * base pause and resume.
 */
package com.zalrito.SYLATO_Phone.video;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.nativevideo.VideoRoundMaskView;

/**
 * 列表中自动播放的原生视频。可以从列表条目上摘下，再挂到另一个 PlayVideoView（如文章页）上，
 * 沿用同一个播放器继续播放。
 */
public class InListVideoPresenter extends PlayNativeVideoPresenter {

    /**
     * Looked up in the attached view on each init and null until then, which is why
     * updateRoundMask checks it.
     */
    private VideoRoundMaskView roundMaskView;
    private boolean roundMaskVisible = false;
    private boolean controllerVisible = true;
    private boolean fullscreenEnabled = true;
    /**
     * Starts true. While false, player state and error callbacks are dropped.
     */
    private boolean attached = true;
    private VideoDisplayListener displayListener;

    public InListVideoPresenter(boolean isLiveVideo) {
        super(isLiveVideo);
    }

    @Override
    protected void initNativeVideo() {
        super.initNativeVideo();
        attached = true;
        roundMaskView = (VideoRoundMaskView) mAttachView.findViewById(R.id.round_v);
        // Reads the img_round_radius dimension in pixels and applies it to all four corners.
        int radius = mAttachContext.getResources().getDimensionPixelSize(R.dimen.img_round_radius);
        roundMaskView.setCornerRadii(radius, radius, radius, radius);
        updateRoundMask();
        // Re-applies flags that were set before this view existed. For example, a controller
        // hidden earlier stays hidden on the new view.
        setControllerVisible(controllerVisible);
        setFullscreenEnabled(fullscreenEnabled);
        // 从别的视图摘下后重新挂载：播放器还在，接着播放
        if (mPlayer != null) {
            configPlayer();
            boolean playing = mPlayer.getPlayWhenReady();
            // Mirrors the player's current playWhenReady. Playing gives shutter status 1 and
            // player status 2, paused gives 2 and 1, and the screen is kept on only while playing.
            mPlayShutterView.setShutterStatus(playing ? 1 : 2);
            mVideoPlayerStatus = playing ? 2 : 1;
            mAttachView.setKeepScreenOn(playing);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 摘下期间不再更新已移除的视图
        if (attached) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (attached) {
            super.onPlayerError(e);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // Reports the first rendered frame to the display listener, if one is set, with the value
        // 1.
        if (displayListener != null) {
            displayListener.onDisplay(1);
        }
    }

    @Override
    protected void toggleControllerView() {
        // While the controller is disabled, taps never show or hide it.
        if (controllerVisible) {
            super.toggleControllerView();
        }
    }

    @Override
    protected void onFullScreenBtnClicked() {
        if (fullscreenEnabled) {
            super.onFullScreenBtnClicked();
        }
    }

    public String getVideoPk() {
        // Null until a video model has been loaded.
        return mPlayVideoModel != null ? mPlayVideoModel.id : null;
    }

    public void setVideoDisplayListener(VideoDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
        // Detaching stops monitoring. Attaching again does nothing more here; initNativeVideo
        // restores the rest.
        if (!attached) {
            stopMonitor();
        }
    }

    /**
     * 标记为停止时暂停播放器并记下进度，重新挂载后从这里开始
     */
    public void setPlaying(boolean playing) {
        // Only the false case acts; passing true does nothing.
        if (!playing && mPlayer != null) {
            mPlayerPositionMs = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            mVideoPlayerStatus = 1;
        }
    }

    /**
     * 所在页面隐藏时暂停，显示时继续；showPreview 为 true 时暂停后显示预览图
     */
    public void setPaused(boolean paused, boolean showPreview) {
        if (paused) {
            pausePlayer();
            if (showPreview && mPlayShutterView != null) {
                mPlayShutterView.setShutterStatus(2);
            }
        } else {
            resumePlayer();
        }
    }

    public void setControllerVisible(boolean visible) {
        this.controllerVisible = visible;
        if (!visible && mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
    }

    public void setFullscreenEnabled(boolean enabled) {
        this.fullscreenEnabled = enabled;
        if (mPlayControllerView != null && mPlayControllerView.fullscreenImageView != null) {
            mPlayControllerView.fullscreenImageView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setRoundMaskVisible(boolean visible) {
        this.roundMaskVisible = visible;
        updateRoundMask();
    }

    /**
     * 日夜间切换后按当前主题刷新圆角遮罩的颜色
     */
    public void resetState() {
        updateRoundMask();
    }

    private void updateRoundMask() {
        if (roundMaskView == null) {
            return;
        }
        // The mask shows only when it is requested and the video is not fullscreen.
        boolean visible = roundMaskVisible && !mIsFullScreen;
        roundMaskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The cover colour follows the day or night theme at call time, which is why
            // resetState runs this again after a theme switch.
            int color = ThemeManager.NightModeHelper.isNightMode() ? R.color.cardview_night_background : R.color.cardview_light_background;
            roundMaskView.setCoverColor(mAttachContext.getResources().getColor(color));
            roundMaskView.invalidate();
        }
    }
}
