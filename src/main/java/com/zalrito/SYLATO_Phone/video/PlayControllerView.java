/*
 * Overlay view that shows and drives a SimpleExoPlayer. It registers itself as the player's
 * listener and refreshes the seek bar and time labels from it. Play, volume and fullscreen taps go
 * to an attached PlayVideoAttachListener or FullScreenControl; without a listener, play and pause
 * act on the player directly. showController posts a one-second progress refresh loop and an
 * optional delayed hide, and hideController cancels both. Seek bar positions are on a 0..1000
 * scale mapped linearly onto the player's duration. Swap players through setPlayer, and call
 * release before discarding the view, so the listener registration and posted tasks are removed.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zalrito.SYLATO_Phone.R;

import java.util.Locale;

/**
 * 原生播放器的控制条：播放/暂停、进度、时长、全屏与音量。直播、广告与堆叠样式的控制条继承它，
 * 在 initViews 中换成各自的布局。
 */
public class PlayControllerView extends FrameLayout implements Player.EventListener {

    /**
     * 全屏按钮交给外部处理
     */
    public interface FullScreenControl {
        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * This view stays registered as the player's listener for as long as this field is set; see
     * setPlayer and release.
     */
    protected SimpleExoPlayer player;
    protected ImageView playImageView;
    /**
     * A separate field from playImageView, so a layout can use a different view as the tap target.
     */
    protected View playClickView;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    protected SeekBar progressSeekBar;
    protected ImageView fullscreenImageView;
    protected View fullscreenClickView;
    protected ImageView backImageView;
    protected VideoVolumeView volumeView;
    protected ControllerGestureHelper gestureHelper;
    protected FullScreenControl fullScreenControl;
    protected PlayVideoAttachListener controlListener;
    protected SeekTrackingListener monitorCallbacks;
    /**
     * Set through setEndState. While true, isPlaying returns false and the next play starts from
     * the beginning.
     */
    protected boolean playEnded = false;
    protected boolean isLive = false;
    /**
     * X position of the synthetic touch that is fed to the seek bar during a drag gesture, kept
     * across the events of that gesture.
     */
    protected float seekTouchX;
    /**
     * True from showController until hideController; the progress loop only reschedules while it
     * is true.
     */
    private boolean controllerShown = false;
    /**
     * Mirrors the last value passed to setVolumeViewState.
     */
    private boolean soundOn = true;

    protected final OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
        }
    };

    protected final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && currentTimeView != null && player != null) {
                // Previews the target time while dragging. With max 1000 and a 90 000 ms video,
                // progress 250 gives 90 000 * 250 / 1000 = 22 500 ms, shown as 00:22. The
                // multiplication is done in long before the division.
                currentTimeView.setText(formatTime(player.getDuration() * progress / seekBar.getMax()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the auto-hide and the refresh loop while the finger is down, so neither
            // hides the bar nor moves the thumb under it.
            removeCallbacks(hideTask);
            removeCallbacks(progressTask);
            if (monitorCallbacks != null) {
                monitorCallbacks.onStartTrackingTouch();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the duration is known and positive; otherwise releasing the bar
            // leaves playback unchanged.
            if (player != null && player.getDuration() > 0) {
                player.seekTo(player.getDuration() * seekBar.getProgress() / seekBar.getMax());
            }
            if (monitorCallbacks != null) {
                monitorCallbacks.onStopTrackingTouch();
            }
            // Restarts the refresh loop and hides the controller again two seconds after release.
            showController(2);
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    // 显示期间每秒刷新一次进度
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            refreshExtraViews();
            if (controllerShown && player != null) {
                // Reschedules itself only while the controller is shown and a player is set, so
                // hideController or a null player ends the loop.
                postDelayed(this, 1000);
            }
        }
    };

    public PlayControllerView(Context context) {
        super(context);
        initViews();
    }

    public PlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        // Inflates into this FrameLayout; subclasses override the whole method to use their own
        // layout.
        inflate(getContext(), R.layout.play_controller_layout, this);
        playImageView = (ImageView) findViewById(R.id.controller_play_iv);
        playClickView = playImageView;
        playClickView.setOnClickListener(playClickListener);
        currentTimeView = (TextView) findViewById(R.id.controller_current_tv);
        totalTimeView = (TextView) findViewById(R.id.controller_total_tv);
        progressSeekBar = (SeekBar) findViewById(R.id.controller_progress_seekbar);
        // Fixes the 0..1000 scale; the rest of the code reads getMax rather than repeating the
        // constant.
        progressSeekBar.setMax(1000);
        progressSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        fullscreenImageView = (ImageView) findViewById(R.id.controller_fullscreen_iv);
        fullscreenClickView = fullscreenImageView;
        fullscreenClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenControl != null) {
                    fullScreenControl.toggleFullScreen();
                }
            }
        });
        volumeView = (VideoVolumeView) findViewById(R.id.controller_volume_view);
        volumeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onVolumeChanged(!soundOn);
                }
            }
        });
        // Taps on this view go through the helper first; see onTouchEvent.
        gestureHelper = new ControllerGestureHelper(this);
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Unregisters from the previous player so its callbacks no longer reach this view; passing
        // null just detaches.
        if (this.player != null) {
            this.player.removeListener(this);
        }
        this.player = player;
        if (player != null) {
            player.addListener(this);
        }
        // Refreshes at once so the controls show the new player's state without waiting for a
        // state change.
        updatePlayButton();
        refreshProgress();
        refreshExtraViews();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Drops playWhenReady and delegates to the one-argument form, which subclasses can also
        // call directly.
        onPlayerStateChanged(playbackState);
    }

    /**
     * 子类传 -1 时只刷新按钮，不随播放状态显示控制条
     */
    public void onPlayerStateChanged(int playerState) {
        updatePlayButton();
        refreshProgress();
        refreshExtraViews();
        // When playback ends, the controller stays shown with no auto-hide.
        if (playerState == Player.STATE_ENDED) {
            showController(-1);
        }
    }

    public void setPlayVideoInnerCallbacks(PlayVideoAttachListener listener) {
        this.controlListener = listener;
    }

    public void setPlayMonitorCallbacks(SeekTrackingListener callbacks) {
        this.monitorCallbacks = callbacks;
    }

    public void setFullScreenControl(FullScreenControl fullScreenControl) {
        this.fullScreenControl = fullScreenControl;
        updateFullscreenButton();
    }

    public FullScreenControl getFullScreenControl() {
        return fullScreenControl;
    }

    public void setControllerType(boolean isLive) {
        this.isLive = isLive;
        if (progressSeekBar != null) {
            // Live streams get no seek bar, and refreshProgress also returns early while isLive is
            // set.
            progressSeekBar.setVisibility(isLive ? GONE : VISIBLE);
        }
    }

    /**
     * 直播时显示已观看的进度
     */
    public void showLiveProgress(boolean show, int overTime) {
        if (progressSeekBar == null) {
            return;
        }
        progressSeekBar.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // overTime is used directly as progress on the bar's 0..max scale.
            progressSeekBar.setProgress(overTime);
        }
    }

    public void setInitVolumeView(boolean show) {
        if (volumeView != null) {
            volumeView.setAvailable(show);
            volumeView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setVolumeViewState(boolean soundOn) {
        this.soundOn = soundOn;
        if (volumeView != null) {
            volumeView.setVolumeIcon(soundOn);
        }
    }

    public boolean isPlaying() {
        // Ended playback counts as not playing even if playWhenReady is still true, so the button
        // offers play.
        return player != null && player.getPlayWhenReady() && !playEnded;
    }

    public boolean isPlayEnded() {
        return playEnded;
    }

    public void setEndState(boolean ended) {
        this.playEnded = ended;
        updatePlayButton();
    }

    public boolean isControllerShown() {
        return controllerShown;
    }

    /**
     * 播放中暂停，暂停时继续；播放结束后从头播放
     */
    public void togglePlayPause() {
        // Decides the target state first. The listener path then chooses a stop, a full start
        // (after the end or when there is no player) or a plain toggle.
        boolean play = !isPlaying();
        onPlayButtonClicked(play);
        if (controlListener != null) {
            if (!play) {
                controlListener.stopPlayback();
            } else if (playEnded || player == null) {
                controlListener.startPlaying();
            } else {
                controlListener.togglePlayback();
            }
        } else if (player != null) {
            // With no listener, playing after the end seeks to 0 and clears the ended flag here.
            if (play && playEnded) {
                player.seekTo(0);
                playEnded = false;
            }
            player.setPlayWhenReady(play);
        }
        updatePlayButton();
        // While playing, the controller hides after 2 s; while paused, it stays visible.
        showController(play ? 2 : -1);
    }

    /**
     * Hook for subclasses, called with the target state before that state is applied.
     */
    protected void onPlayButtonClicked(boolean play) {
    }

    public void setPlayActionVisibility(int visibility) {
        if (playImageView != null) {
            playImageView.setVisibility(visibility);
        }
    }

    /**
     * 显示控制条，hideAfterSeconds 秒后自动隐藏，小于 0 时一直显示
     */
    public void showController(int hideAfterSeconds) {
        removeCallbacks(hideTask);
        controllerShown = true;
        setVisibility(VISIBLE);
        updatePlayButton();
        updateFullscreenButton();
        removeCallbacks(progressTask);
        // Any pending refresh is removed first, so repeated shows never run two loops.
        post(progressTask);
        if (hideAfterSeconds >= 0) {
            // For example, 2 posts a hide 2000 ms later, while -1 posts none, so the bar stays
            // until it is hidden explicitly.
            postDelayed(hideTask, hideAfterSeconds * 1000L);
        }
    }

    public void hideController() {
        removeCallbacks(hideTask);
        removeCallbacks(progressTask);
        controllerShown = false;
        // The timers are cancelled and the flag cleared before subclasses hide their extra views
        // and the view itself is hidden.
        onHideControls();
        hideView();
    }

    protected void onHideControls() {
        if (volumeView != null) {
            volumeView.hideVolumeView();
        }
    }

    protected void hideView() {
        setVisibility(GONE);
    }

    protected void updatePlayButton() {
        if (playImageView != null) {
            playImageView.setImageResource(isPlaying() ? R.drawable.ic_video_pause : R.drawable.ic_video_start);
        }
    }

    public void updateFullscreenButton() {
        if (fullscreenImageView != null && fullScreenControl != null) {
            fullscreenImageView.setImageResource(fullScreenControl.isFullScreen()
                    ? R.drawable.ic_live_video_fullscreen_shrink : R.drawable.ic_live_video_fullscreen_stretch);
        }
    }

    protected void refreshProgress() {
        if (progressSeekBar == null || player == null || isLive) {
            return;
        }
        long duration = player.getDuration();
        if (duration > 0) {
            // Example: position 30 000 of 120 000 ms gives 30 000 * 1000 / 120 000 = 250; a
            // buffered percentage of 40 becomes secondary progress 400.
            progressSeekBar.setProgress((int) (player.getCurrentPosition() * progressSeekBar.getMax() / duration));
            progressSeekBar.setSecondaryProgress(player.getBufferedPercentage() * progressSeekBar.getMax() / 100);
        }
    }

    protected void refreshExtraViews() {
        // The labels keep their old text until the duration is known and positive.
        if (player == null || player.getDuration() <= 0) {
            return;
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(player.getCurrentPosition()));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(player.getDuration()));
        }
    }

    /**
     * 在视频画面上横向拖动时，把位移换算成进度条上的触摸
     */
    public void onSeekGesture(MotionEvent event, float motionDistanceX) {
        if (progressSeekBar == null || player == null) {
            return;
        }
        Rect rect = new Rect();
        // The hit rect's height gives the vertical middle for the synthetic event; x is measured
        // inside the bar's padding.
        progressSeekBar.getHitRect(rect);
        int left = progressSeekBar.getPaddingLeft();
        int width = progressSeekBar.getWidth() - left - progressSeekBar.getPaddingRight();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long duration = player.getDuration();
            // On down, the touch starts where the current position sits on the track. With left
            // padding 10, a track width of 500 and position 30 of 120 s, that is 10 + 125 = 135.
            seekTouchX = left + (duration <= 0 ? 0 : width * player.getCurrentPosition() / (float) duration);
        } else {
            // Later events move the touch by the gesture's x distance, clamped to the track. With
            // left 10 and width 500, 135 + 400 = 535 is clamped to 510.
            seekTouchX = Math.max(left, Math.min(left + width, seekTouchX + motionDistanceX));
        }
        MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                seekTouchX, rect.height() / 2f, event.getMetaState());
        // Feeding the bar a normal touch sequence runs its own change listener, so the time
        // preview and the final seek happen there.
        progressSeekBar.onTouchEvent(e);
        // The obtained event comes from a pool, so it is recycled after use.
        e.recycle();
        // The controller stays shown with no auto-hide during the drag; on up or cancel, the
        // second call sets a 2 s hide.
        showController(-1);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            showController(2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the helper claims each gesture from its first event.
        if (gestureHelper != null && gestureHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void release() {
        removeCallbacks(hideTask);
        // Cancels pending tasks so none runs after the player reference is cleared.
        removeCallbacks(progressTask);
        if (player != null) {
            player.removeListener(this);
            player = null;
        }
        controlListener = null;
        monitorCallbacks = null;
        fullScreenControl = null;
    }

    static String formatTime(long timeMs) {
        // Negative times clamp to 0. For example, 3 725 000 ms is 3725 s and gives 1:02:05, while
        // 65 000 ms gives 01:05.
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * 单击控制条空白处：显示时隐藏，隐藏时显示；按下期间不自动隐藏
     */
    public static class ControllerGestureHelper extends GestureDetector.SimpleOnGestureListener {
        private final PlayControllerView controllerView;
        private final GestureDetector detector;

        public ControllerGestureHelper(PlayControllerView controllerView) {
            this.controllerView = controllerView;
            this.detector = new GestureDetector(controllerView.getContext(), this);
        }

        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each new touch cancels a pending auto-hide, so the bar cannot disappear during a
                // gesture.
                controllerView.removeCallbacks(controllerView.hideTask);
            }
            return detector.onTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Hides only when the controller is shown and playing. Otherwise it shows the
            // controller, with a 2 s hide while playing and none while paused.
            if (controllerView.isControllerShown() && controllerView.isPlaying()) {
                controllerView.hideController();
            } else {
                controllerView.showController(controllerView.isPlaying() ? 2 : -1);
            }
            return true;
        }
    }
}
