/*
 * Runs an inline ad video on top of the base native video presenter. initNativeVideo inflates the
 * ad layout, picks a stack or ads controller, wires the shutter, click and touch listeners,
 * initialises the player and may restore a saved position. Player state changes are filtered
 * first, then mapped to shutter statuses, monitor start/stop, stat URLs and start/stop callbacks
 * to the embed listener. The play position is saved per videoKey on pause and cleared to 0 on
 * error or reset. Play time since the last start or resume is reported on pause.
 * useStackController, autoResume and videoKey are read during initNativeVideo, so they only take
 * effect if set before it.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoHelper;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoPreCacheTask;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

import java.util.HashMap;

public class AdsNativeVideoPresenter extends PlayNativeVideoPresenter {

    /**
     * Becomes true on the first preparePlayer call and stays true; onConnectivityChanged and
     * isPlayerPrepared read it.
     */
    private boolean hasPrepared = false;
    /**
     * While false, onVideoSizeChanged resets the shutter status. restoreSavedPosition sets it, and
     * so does filterPlayerState for every state it passes on; nothing in this class clears it.
     */
    private boolean isResumePending = false;

    private VideoRoundMaskView roundMaskView;
    private AdVideoPreCacheTask adHelper;
    /**
     * Together with a non-empty videoKey, lets restoreSavedPosition resume from the stored
     * position during initNativeVideo.
     */
    private boolean autoResume = false;
    /**
     * Key under which AdsVideoPlayHelper saves and reads this video's position; an empty key
     * disables the restore.
     */
    private String videoKey;
    private EmbedVideoModel embedVideoModel;
    private NativeVideoPlayCallback embedListener;
    /**
     * Wall-clock millis of the last start or resume; 0 means no interval is open, so
     * reportPlayDuration sends nothing.
     */
    private long playStartTime = 0L;
    private VideoPlayingListener fullScreenListener;
    // 全屏切换是否交给自定义的全屏控制处理
    private boolean fullScreenControlEnabled = false;
    // 标记是否使用了StackPlayControllerView样式
    private boolean useStackController = false;

    // 圆角遮罩层显示标记
    private boolean roundMaskVisible = false;

    /**
     * Shared by the attach view and the shutter's play-position area, so a tap on either runs the
     * same ad click flow.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAdClicked();
        }
    };


    @Override
    protected void initNativeVideo() {
        mShowControlViewWhilePause = false;
        // Inflates into mAttachView, so every findViewById below resolves inside this presenter's
        // own container.
        LayoutInflater.from(mAttachContext).inflate(R.layout.play_ads_native_video_layout, mAttachView);
        mVideoFrame = (AspectRatioFrameLayout) mAttachView.findViewById(R.id.play_video_frame);
        mVideoTextureView = (TextureView) mAttachView.findViewById(R.id.play_video_surface);
        mVideoTextureView.setSurfaceTextureListener(this);
        mSubtitleLayout = (SubtitleView) mAttachView.findViewById(R.id.play_video_subtitles);

        // 根据配置选择不同的控制器样式
        if (useStackController) {
            // Only the controller picked by useStackController is made visible and wired below;
            // the flag must be set before this method runs.
            mPlayControllerView = (StackPlayControllerView) mAttachView.findViewById(R.id.stack_video_controller);
            mPlayControllerView.setVisibility(View.VISIBLE);
        } else {
            mPlayControllerView = (AdsPlayControllerView) mAttachView.findViewById(R.id.play_video_controller);
            mPlayControllerView.setVisibility(View.VISIBLE);
        }

        mPlayControllerView.setPlayVideoInnerCallbacks(mInnerCallbacks);
        mPlayControllerView.setPlayMonitorCallbacks(this);
        mPlayControllerView.hideController();// initialization
        mPlayShutterView = (AdsPlayVideoShutterView) mAttachView.findViewById(R.id.play_video_shutter2);

        // Initialize the shutter view
        initPlayShutterView();

        // Pass in embedVideoModel to the shutter view
        ((AdsPlayVideoShutterView) mPlayShutterView).setEmbedVideoModel(embedVideoModel);

        // Let the ads controller know the shutter view
        if (mPlayControllerView instanceof AdsPlayControllerView) {
            ((AdsPlayControllerView) mPlayControllerView).setShutterView(mPlayShutterView);
        }

        // Clicks on the player and on the shutter's play position open the ad
        mAttachView.setOnClickListener(this.clickListener);
        ((AdsPlayVideoShutterView) mPlayShutterView).setPreParePlayPositionClickListener(clickListener);

        mMonitorPlayProgressHandler = new PlayNativeVideoPresenter.MonitorHandler(this);

        // Initialize rounded corner mask layout
        roundMaskView = mAttachView.findViewById(R.id.round_v);
        // One pixel radius, read from a dimension resource, is used for all four corners.
        int radius = mAttachContext.getResources().getDimensionPixelSize(R.dimen.img_round_radius);
        // Set radius
        roundMaskView.setCornerRadii(radius, radius, radius, radius);
        // Set the initial display status of rounded corner mask layout
        updateRoundMaskVisibility();

        // bindAdModel runs after the controller is chosen, and it is the only place the ads
        // controller gets the embed model. A model set after initialisation reaches only the
        // shutter.
        onlyInitPlayer();
        bindAdModel();

        // Restore saved location information when initializing videos
        restoreSavedPosition();

        // set up touch listeners for parent controls
        setupTouchListeners();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        // In full screen the player keeps touch events from its parent; otherwise the parent may intercept them
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // A detached view does not consume the event.
                if (mAttachView == null || mAttachView.getParent() == null)
                    return false;

                // Outside full screen the parent may intercept, for example to scroll a list, and
                // returning false leaves the event to the view's normal handling.
                if (!mIsFullScreen) {
                    ViewParent parent = mAttachView.getParent();
                    parent.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                // In full screen the parent is blocked from intercepting and the event is consumed
                // here. Because onTouch returns true, the view's own click handling does not run.
                ViewParent parent = mAttachView.getParent();
                parent.requestDisallowInterceptTouchEvent(true);
                return true;
            }
        };
        // The same listener covers the container, shutter and controller, so no child lets the
        // parent take the gesture in full screen.
        mAttachView.setOnTouchListener(touchListener);
        mPlayShutterView.setOnTouchListener(touchListener);
        mPlayControllerView.setOnTouchListener(touchListener);
    }

    @Override
    public void requestWithWifiPlayStatus() {
        // Only the shutter's status changes here; the player itself is not touched.
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(128);
        }
    }

    @Override
    public void preparePlayer(boolean isPlayNow) {
        // Set before delegating, so callers see the player as prepared from this call on.
        hasPrepared = true;
        super.preparePlayer(isPlayNow);
    }

    public void setSurfaceHidden(boolean hide) {
        if (mVideoTextureView != null) {
            // Hiding removes the texture view from layout; startPlayer and resumePlayer make it
            // visible again.
            if (hide) {
                mVideoTextureView.setVisibility(View.GONE);
            } else {
                mVideoTextureView.setVisibility(View.VISIBLE);
            }
        }

        // Only for player status 1 or 2, and only when hiding, is the shutter switched to status
        // 256.
        if (mPlayer != null && (mVideoPlayerStatus == 1 ||
                mVideoPlayerStatus == 2)) {
            if (mPlayShutterView != null && hide) {
                mPlayShutterView.setShutterStatus(256);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (mPlayControllerView == null || mPlayShutterView == null) {
            return;
        }

        // Buffering states, and ready states without playWhenReady, stop here and leave the
        // shutter and monitor as they are.
        if (filterPlayerState(playWhenReady, playbackState)) {
            return;
        }

        // Playback reached the end
        if (playbackState == ExoPlayer.STATE_ENDED) {
            // Status 3 is what onConnectivityChanged checks to leave a finished video alone.
            // Zeroing the position makes the next prepare start from the beginning.
            mVideoPlayerStatus = 3;
            mPlayerPositionMs = 0;//Playback has ended, start from the beginning next time
            mPlayControllerView.setEndState(true);
            mPlayShutterView.setShutterStatus(1);
            hidePlayButton(false);
            if (embedListener != null) {
                embedListener.onVideoStopped(embedVideoModel);
            }
            // Full screen is left at the end. With custom control this goes through
            // updateFullScreenWithListener; otherwise it goes through this class's
            // performFullscreenBtnClicked. Either way fullScreenListener is notified.
            if (mIsFullScreen) {
                if (fullScreenControlEnabled) {
                    updateFullScreenWithListener(false);
                } else {
                    this.performFullscreenBtnClicked();
                }
            }

            // Restore volume state when video ends
            if (mPlayControllerView instanceof AdsPlayControllerView) {
                ((AdsPlayControllerView) mPlayControllerView).restoreUserVolume();
            }

            // Monitoring stops before the end stat, which is sent from mPlayVideoModel and not
            // from the embed model.
            stopMonitor();
            statPlayEnd();
        } else if (playbackState == ExoPlayer.STATE_IDLE) {
            if (mPlayControllerView != null) {
                mPlayControllerView.hideController();
            }
            stopMonitor();
        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            //Buffering
            mPlayShutterView.setShutterStatus(32);
            stopMonitor();
        } else if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
            //Ready and playing
            mPlayShutterView.setShutterStatus(1);
            // Ready with playWhenReady is the only state that restarts progress monitoring.
            startMonitor();
            onReady();
        }

    }

    @Override
    protected void hideListVideoControllView() {
        //Native video does not require control for list scene control
    }

    void statPlayEnd() {
        // Needs both a context and the base play model; otherwise no end stat is sent.
        if (mAttachContext != null && mPlayVideoModel != null) {
            EventStatManager statManager = EventStatManager.getInstance(mAttachContext);
            statManager.send(mPlayVideoModel.statEndUrl);
        }
    }

    public void stopPlaybackMonitor() {
        stopMonitor();
    }

    @Override
    public void startPlayer() {
        // The surface may have been hidden by setSurfaceHidden, so it is shown again before
        // playback starts.
        if (mVideoTextureView != null) {
            mVideoTextureView.setVisibility(View.VISIBLE);
        }

        super.startPlayer();

        if (embedListener != null) {
            embedListener.onVideoStarted(embedVideoModel);
        }
        // The duration clock starts after the base start and the embed callback, and it overwrites
        // any earlier start time.
        playStartTime = System.currentTimeMillis();
    }

    @Override
    public void startPlayerNoContinue() {
        // Routed through startPlayer so the surface, embed callback and duration clock behave the
        // same.
        startPlayer();
    }

    @Override
    public void resumePlayer() {
        if (mVideoTextureView != null) {
            mVideoTextureView.setVisibility(View.VISIBLE);
        }

        super.resumePlayer();

        if (embedListener != null) {
            embedListener.onVideoStarted(embedVideoModel);
        }
        // Resuming opens a new duration interval, just as startPlayer does.
        playStartTime = System.currentTimeMillis();
    }

    @Override
    public void pausePlayer() {
        super.pausePlayer();
        // In full screen the embed listener is not told about the pause.
        if (embedListener != null && !mIsFullScreen) {
            embedListener.onVideoStopped(embedVideoModel);
        }
        // The position is saved under videoKey so restoreSavedPosition can resume from it on a
        // later initialisation.
        AdsVideoPlayHelper.savePlayPosition(videoKey, mPlayerPositionMs);
        // Sends the seconds played since the last start or resume, then closes that interval.
        reportPlayDuration();
    }

    @Override
    public void onPauseWaitPlayer(boolean resetPosition) {
        super.onPauseWaitPlayer(resetPosition);
        // Unlike pausePlayer, this reports the duration but saves no position.
        reportPlayDuration();
        if (embedListener != null && !mIsFullScreen) {
            embedListener.onVideoStopped(embedVideoModel);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        super.onPlayerError(error);
        // Stores 0, so restoreSavedPosition's position-greater-than-0 check skips resuming after a
        // failed playback.
        AdsVideoPlayHelper.savePlayPosition(videoKey, 0);
        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
    }

    public void setEmbedVideoModel(EmbedVideoModel embedVideoModel) {
        // The model is stored even when the shutter is absent, so initNativeVideo can hand it over
        // later.
        this.embedVideoModel = embedVideoModel;
        // Pass in the latest EmbedVideoModel to shutter view
        if (mPlayShutterView instanceof AdsPlayVideoShutterView) {
            ((AdsPlayVideoShutterView) mPlayShutterView).setEmbedVideoModel(this.embedVideoModel);
        }
        // Only a playable video whose URL is not cached yet is precached. Each precache cancels
        // and replaces adHelper, and releasePlayer cancels the task held at that moment.
        String videoUrl = AdVideoHelper.getVideoUrl(this.embedVideoModel);
        //Pre-cache the video only when it is playable and not cached yet
        if(AdVideoHelper.hasPlayableVideo(this.embedVideoModel) && AdVideoHelper.isVideoCacheMissing(videoUrl)){
            if (adHelper != null) {
                adHelper.cancel();
            }
            adHelper = new AdVideoPreCacheTask();
            assert videoUrl != null;
            adHelper.startCache(videoUrl);
        }
    }

    public void setEmbedListener(NativeVideoPlayCallback videoListener) {
        this.embedListener = videoListener;
    }

    @Override
    public void releasePlayer() {
        // Views are detached and mAttachView is nulled first. Afterwards updateFullScreenStatus
        // returns early and the touch listener consumes nothing.
        if (mAttachView != null) {
            mAttachView.removeView(roundMaskView);
            mAttachView.removeView(mPlayShutterView);
            mAttachView.removeView(mVideoFrame);
            mAttachView.removeView(mPlayControllerView);
            mAttachView = null;
        }
        if (mVideoTextureView != null) {
            SurfaceTexture st = mVideoTextureView.getSurfaceTexture();
            if (st != null) {
                // The texture's SurfaceTexture is released explicitly before the view reference is
                // dropped.
                st.release();
            }

            mVideoTextureView = null;
        }

        if (mPlayShutterView != null) {
            mPlayShutterView.release();
            mPlayShutterView = null;
        }

        if (mPlayControllerView != null) {
            mPlayControllerView.release();
            mPlayControllerView = null;
        }

        // Monitoring stops and the player is reset only after the views are gone. The start and
        // end flags are cleared so a new run starts fresh.
        stopMonitor();
        resetPlayer();
        hasPressStart = false;
        hasReachEnd = false;

        // Cancels the precache task that setEmbedVideoModel most recently started, if any.
        if (adHelper != null){
            adHelper.cancel();
        }
    }

    private void bindAdModel() {
        // Only the ads controller takes the embed model; a stack controller gets nothing here.
        if (this.mPlayControllerView instanceof AdsPlayControllerView) {
            ((AdsPlayControllerView) this.mPlayControllerView).setEmbedVideoModel(embedVideoModel);
        }
    }

    private void onAdClicked() {
        // Without an embed model a click does nothing.
        if(null == embedVideoModel) return;

        // The transition is attempted first, but its result is only checked after the click stat
        // is sent.
        boolean transitionStarted = AdVideoHelper.startTransition(embedVideoModel, this.mAttachContext, null, this, this.mPlayShutterView);

        ButtonStatisticsModel screenButton = embedVideoModel.getScreenButton();//Advertising monitoring button

        // Without a screen button the click ends here: no stat is sent and no item is opened, even
        // if no transition started.
        if (null == screenButton){
            return;
        }

        AdsVideoPlayHelper.sendStat(this.mAttachContext, screenButton.getStatClickUrl());  // Upload click monitoring

        // The stat has already been sent, so a started transition still counts as a click. A
        // started transition replaces opening the item.
        if (transitionStarted) {
            return;
        }

        RecommendItemModel recommendItem = screenButton.getOpenInfo();
        if (recommendItem != null) {
            // Full screen is left before routing, via the override that also notifies
            // fullScreenListener.
            if (mIsFullScreen) {
                //Leave full screen before opening the item
                performFullscreenBtnClicked();
            }
            RecommendItemRouter.openItem(recommendItem, this.mAttachContext, (ChannelUrlModel) null);
            // Only with the stack controller is playback paused and the item's own click stat
            // sent, on top of the screen button stat.
            if (mPlayControllerView instanceof StackPlayControllerView) {
                pausePlayer();
                //Report the item's click stat
                reportStatUrl(recommendItem.getStatClickUrl());
            }
        }
    }

    private void reportStatUrl(String url) {
        // Empty URLs and a missing context are dropped without sending.
        if (TextUtils.isEmpty(url) || this.mAttachContext == null) {
            return;
        }
        EventStatManager statManager = EventStatManager.getInstance(this.mAttachContext);
        statManager.send(url);
    }

    /**
     * Toggles full screen when the current state differs from the requested one
     *
     * @param fullScreen 是否是全屏状态
     */
    public void setFullScreenIfChanged(boolean fullScreen) {
        if (mIsFullScreen == fullScreen) {
            return;
        }
        // Toggles through this class's override, so fullScreenListener hears the resulting state.
        performFullscreenBtnClicked();
    }

    @Override
    protected void onFullScreenBtnClicked() {
        // The full-screen button stat is sent after the base handling runs.
        super.onFullScreenBtnClicked();
        reportFullScreenClick();
    }

    @Override
    protected void performFullscreenBtnClicked() {
        super.performFullscreenBtnClicked();
        // The listener gets mIsFullScreen as it stands after the base toggle returns.
        if (fullScreenListener != null) {
            fullScreenListener.onPlayingChanged(mIsFullScreen);
        }
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mVideoFrame != null && mPlayShutterView != null && mPlayControllerView != null) {
            // The ratio is width times pixel aspect over height; a zero height gives 1 instead of
            // an infinite ratio. Example: 1920x1080 with pixel ratio 1 gives 1920/1080 = 1.78.
            float ratio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            mVideoFrame.setAspectRatio(ratio);

            // While a resume is pending, the shutter status set by restoreSavedPosition is kept.
            if (!isResumePending) {
                mPlayShutterView.setShutterStatus(1);
            }
            if (mPlayControllerView != null) {
                mPlayControllerView.showController(2);
            }
        }
    }

    private void restoreSavedPosition() {
        // Both a non-empty key and autoResume are required. A saved 0, written after an error or
        // reset, means start fresh.
        if (!TextUtils.isEmpty(videoKey) && autoResume) {
            long playPosition = AdsVideoPlayHelper.getPlayPosition(this.videoKey);
            if (playPosition > 0) {
                // The flag keeps onVideoSizeChanged from overwriting shutter status 256. The
                // player is prepared without playing, at the stored position.
                isResumePending = true;
                this.mPlayerPositionMs = playPosition;
                mPlayControllerView.showController(-1);
                preparePlayer(false);
                if (mPlayShutterView != null) {
                    mPlayShutterView.setShutterStatus(256);
                }
            }
        }
    }

    private boolean filterPlayerState(boolean playWhenReady, int playbackState) {
        // Returns true to drop a state. Example: READY with playWhenReady false returns true, so
        // onPlayerStateChanged returns at once. READY with playWhenReady true sets isResumePending
        // and returns false.
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE: {
                isResumePending = true;
                return false;
            }
            case ExoPlayer.STATE_BUFFERING: {
                return true;
            }
            case ExoPlayer.STATE_READY: {
                if (playWhenReady) {
                    isResumePending = true;
                    return false;
                } else {
                    return true;
                }
            }
            case ExoPlayer.STATE_ENDED: {
                isResumePending = true;
                return false;
            }
            default: {
                isResumePending = true;
                return false;
            }
        }
    }

    /**
     * hidden true calls setVolumeOn(false) and hidden false calls setVolumeOn(true), on whichever
     * of the two controller types is in use; other controller types are left alone.
     */
    public void setControllerHidden(boolean hidden) {
        // Set volume interface based on different selector types
        if (mPlayControllerView instanceof AdsPlayControllerView) {
            ((AdsPlayControllerView) mPlayControllerView).setVolumeOn(!hidden);
        } else if (mPlayControllerView instanceof StackPlayControllerView) {
            ((StackPlayControllerView) mPlayControllerView).setVolumeOn(!hidden);
        }
    }

    /**
     * Whether the ads controller reports the volume as on
     * @return false if the controller is not an ads controller
     */
    public boolean isAdControllerShown() {
        if (mPlayControllerView instanceof AdsPlayControllerView) {
            return ((AdsPlayControllerView) mPlayControllerView).isVolumeOn();
        }
        return false;
    }

    @Override
    public void resetPlayerToStart() {
        // Also clears the saved position, so the next restore starts at 0.
        super.resetPlayerToStart();
        hidePlayButton(false);
        AdsVideoPlayHelper.savePlayPosition(videoKey, 0);
    }

    public boolean isPlayerPrepared() {
        return hasPrepared;
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Pause a prepared, unfinished video when the connectivity change is reported
        if (connected && hasPrepared && mVideoPlayerStatus != 3) {
            pausePlayer();
            if (mPlayShutterView != null) {
                mPlayShutterView.setShutterStatus(512);
            }
        }
    }

    private void reportPlayDuration() {
        // Example: started at 10000 ms and paused at 12500 ms gives 2500 ms, which is sent as
        // duration "2.5". The clock resets even without a play button, so a second pause reports
        // nothing.
        if (embedVideoModel != null && playStartTime > 0) {
            long duration = System.currentTimeMillis() - playStartTime;
            float sec = duration / 1000f;
            ButtonStatisticsModel playButton = embedVideoModel.getPlayButton();
            if (playButton != null) {
                HashMap<String, String> param = new HashMap<>();
                param.put("duration", "" + sec);
                AdsVideoPlayHelper.sendStatWithParams(mAttachContext, playButton.getStatPlayDurationUrl(), param);
            }
            playStartTime = 0L;
        }
    }

    private void reportFullScreenClick() {
        // Sends the full-screen button's click stat only when the model and that button exist.
        if (embedVideoModel == null) {
            return;
        }
        ButtonStatisticsModel button = embedVideoModel.getFullScreenButton();
        if (button != null) {
            AdsVideoPlayHelper.sendStat(mAttachContext, button.getStatClickUrl());
        }
    }


    public void setFullScreenListener(VideoPlayingListener listener) {
        this.fullScreenListener = listener;
    }

    public void setAutoResume(boolean autoResume){
        this.autoResume = autoResume;
    }

    public void updateFullScreenWithListener(boolean isFullScreenNew) {
        // Sets the state directly instead of toggling, then tells the listener the requested
        // value.
        updateFullScreenStatus(isFullScreenNew);
        if (fullScreenListener != null) {
            fullScreenListener.onPlayingChanged(isFullScreenNew);
        }
    }

    @Override
    protected void updateFullScreenStatus(boolean isFullScreen) {
        // Before initialisation or after releasePlayer, the request is ignored and mIsFullScreen
        // keeps its old value.
        if (null == this.mPlayControllerView || null == this.mAttachView) {
            return;
        }

        this.mIsFullScreen = isFullScreen;
        this.mPlayControllerView.updateFullscreenButton();

        //Skip the relayout when full screen is handled by the custom control
        if(!fullScreenControlEnabled){
            this.mAttachView.requestLayout();
        }

        if (this.mPlayShutterView != null) {
            this.mPlayShutterView.setWaitIconSize(isFullScreen);
        }

        // After the state changes, the embed listener is told whether the video counts as active.
        notifyFullScreenState();
    }

    @Override
    protected void configPlayer() {
        // The custom control is installed only if setFullScreenControlEnabled(true) was called
        // before the player is configured.
        super.configPlayer();
        // Install the custom full screen control
        if (fullScreenControlEnabled) {
            setupFullScreenControl();
        }
    }

    public void setFullScreenControlEnabled(boolean enabled) {
        this.fullScreenControlEnabled = enabled;
    }

    /**
     * Set whether to use StackPlayControllerView style
     * @param useStackController Whether to use StackPlayControllerView style
     */
    public void setUseStackController(boolean useStackController) {
        this.useStackController = useStackController;
    }

    private void setupFullScreenControl() {
        if (mPlayControllerView != null) {
            mPlayControllerView.setFullScreenControl(new PlayControllerView.FullScreenControl() {
                @Override
                public boolean isFullScreen() {
                    // Always reports false to the controller, whatever mIsFullScreen holds.
                    return false;
                }

                @Override
                public void toggleFullScreen() {
                    // Toggle full screen
                    updateFullScreenWithListener(!mIsFullScreen);
                }
            });
        }
    }

    public void setFullScreenControl(PlayControllerView.FullScreenControl control) {
        // Before initialisation, or after release, the control is dropped because there is no
        // controller.
        if (mPlayControllerView != null) {
            mPlayControllerView.setFullScreenControl(control);
        }
    }

    @Override
    public void setCurrentPosition(long position) {
        // Only stores the value in mPlayerPositionMs; the player is not asked to seek here.
        this.mPlayerPositionMs = position;
    }

    @Override
    public long getCurrentPosition() {
        // Reads the live player position and not mPlayerPositionMs; without a player it returns 0.
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }


    private void notifyFullScreenState() {
        if (embedListener == null || mPlayer == null) {
            return;
        }
        // Active means full screen or player status 2. Example: leaving full screen with any other
        // status sends onVideoStopped.
        boolean active = mIsFullScreen || this.getPlayerStatus() == 2;
        if (!active) {
            embedListener.onVideoStopped(this.embedVideoModel);
        } else {
            embedListener.onVideoStarted(this.embedVideoModel);
        }
    }

    public void setShutterStatus(int status) {
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(status);
        }
    }

    @Override
    public int getShutterStatus() {
        if (mPlayShutterView != null) {
            return mPlayShutterView.getShutterStatus();
        }
        // Without a shutter this reports status 1.
        return 1;
    }

    /**
     * Start playing from first frame
     */
    public void replayFromStart() {
        if (mPlayControllerView != null) {
            // Runs only when a controller exists; it prepares without auto-playing.
            mPlayControllerView.showController(-1);
            preparePlayer(false);
        }
    }

    /**
     * Update covered color
     */
    public void updateCoverColor() {
        // Recolouring is skipped while the mask is not visible or the presenter is detached from a
        // context.
        if (mAttachContext == null || roundMaskView == null || roundMaskView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The night or light card background is used so the corners painted by the mask match what
        // surrounds the video.
        int bgColor = ThemeManager.NightModeHelper.isNightMode() ? R.color.cardview_night_background : R.color.cardview_light_background;
        roundMaskView.setCoverColor(mAttachContext.getResources().getColor(bgColor));//Update Color
        roundMaskView.invalidate();
    }


    /**
     * Set the display state of the rounded corner mask layout
     *
     * @param visible Whether to display
     */
    public void setRoundMaskVisible(boolean visible) {
        // Applies the new state immediately.
        setRoundMaskState(visible, false);
    }

    /**
     * Set the display state of the rounded corner mask layout
     *
     * @param visible  Whether to display
     * @param deferred Whether to set the pending state
     */
    public void setRoundMaskState(boolean visible, boolean deferred) {
        // A deferred call only stores the flag; it takes effect at the next non-deferred
        // setRoundMaskState or a new initNativeVideo.
        roundMaskVisible = visible;
        if (!deferred) {
            updateRoundMaskVisibility();
        }
    }

    /**
     * Some logic judgment for updating the display state of rounded corner masks
     */
    private void updateRoundMaskVisibility() {
        if (roundMaskView == null) {
            return;
        }
        // Rounded corner mask layout is only displayed in non-full screen state
        if (roundMaskVisible && !mIsFullScreen) {
            roundMaskView.setVisibility(View.VISIBLE);
        } else {
            roundMaskView.setVisibility(View.GONE);
        }
    }
}
