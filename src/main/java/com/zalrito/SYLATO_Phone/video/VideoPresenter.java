package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * The player layer behind a PlayVideoView: the native ExoPlayer presenters and the web player.
 * PlayVideoView drives it; the presenter reports back through the attach listener.
 *
 * @param <T> the video model it plays
 */
public interface VideoPresenter<T> {

    void attachView(@NonNull Context context, @NonNull PlayVideoView videoView, @NonNull T videoModel, PlayVideoAttachListener playVideoAttachListener);

    /** Sets the player up without starting it. */
    void onlyInitPlayer();

    void startPlayer();

    /** Starts once without resuming the saved position. */
    void startPlayerNoContinue();

    void pausePlayer();

    void resumePlayer();

    void releasePlayer();

    void resetPlayer();

    void resetPlayerToStart();

    boolean ismIsFullScreen();

    void toggleFullScreen();

    int getPlayerStatus();

    View getVideoPreviewImageView();

    PlayControllerView getControllerView();

    boolean isMute();

    void onVolumeClicked(boolean mute);

    void handleNetworkChange();

    /** Shows the mobile-traffic tip instead of playing. */
    void onShowWifiTips();
}
