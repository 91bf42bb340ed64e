/*
 * Plays a video from the model's play URL with an ExoPlayer SimpleExoPlayer inside a host view,
 * and layers a shutter overlay and a playback controller on top. Views are inflated first, and the
 * player is created only when playback is prepared; it is released and nulled again by
 * resetPlayer. Player callbacks turn playback states into numeric shutter statuses, controller
 * visibility and whether drag-to-seek is enabled. Start, pause, resume and reset keep
 * mVideoPlayerStatus and the resume point mPlayerPositionMs in step, so a recreated player
 * continues where the old one stopped. Touches on the host or the shutter are sorted into taps or
 * horizontal drags, and drags are forwarded to the controller's seek gesture. Statistics go out as
 * a "play" URL near the start, an end URL on completion, and per-second URLs found by a polling
 * MonitorHandler.
 */
package com.zalrito.SYLATO_Phone.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoStatModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.event.PlaybackEvent;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;
import com.zalrito.SYLATO_Phone.view.live.LivePlayControllerView;
import com.zalrito.SYLATO_Phone.view.live.VideoLiveView;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PlayNativeVideoPresenter extends BasePlayVideoPresenter implements TextureView.SurfaceTextureListener
        , com.google.android.exoplayer2.Player.EventListener, VideoListener, MetadataOutput
        , TextOutput, SeekTrackingListener {

    /**
     * The Message.what code used by MonitorHandler. startMonitor, startDelayMonitor and
     * stopMonitor all send or remove this one code, so a single removeMessages call stops the
     * whole one-second polling loop.
     */
    private static final int ONLY_FOR_MONITOR = 0;
    /**
     * Set through setNeedShowLeaveAwaitStatus. onPlayerError reads it only when
     * mNeedShowLeaveAwaitStatus is also true, and then picks shutter status 1024 instead of 64.
     */
    private boolean isChangeVideoStream;
    /**
     * Wall-clock time of the last "play" statistic. callStartStat will not send another one within
     * 2000 ms of this value.
     */
    private long mLastTimeStartStat;

    /**
     * Frame stored by saveScreenshot. While it is non-null, getScreenshot returns it instead of
     * reading the TextureView, until cleanScreenshotCache clears it.
     */
    private Bitmap mCachedScreenshot;

    public PlayNativeVideoPresenter() {
        // Both constructors go through init, so the shared static handler exists again even after
        // close() has nulled it.
        init();
    }

    public PlayNativeVideoPresenter(boolean isLiveVideo){
        // The flag is set before any view is inflated, because initNativeVideo uses it to choose
        // the live or the on-demand controller.
        this.isLiveVideo = isLiveVideo;
        init();
    }

    private void init() {
        // The no-argument Handler binds to the looper of the calling thread, so presenters must be
        // constructed on a thread that has a looper, normally the main thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    //<editor-fold desc="播放器相关">
    protected static Handler mHandler = new Handler();
    //播放动画
    protected PlayVideoShutterView mPlayShutterView;
    //视频显示
    protected AspectRatioFrameLayout mVideoFrame;
    /**
     * Receives the decoded frames. Its SurfaceTextureListener callbacks attach and detach the
     * player's surface, and getLatestScreenshot copies frames from it.
     */
    protected TextureView mVideoTextureView;
    protected SubtitleView mSubtitleLayout;
    //播放控制
    protected PlayControllerView mPlayControllerView;

    /**
     * Null until preparePlayer(Uri) creates it, and set to null again by resetPlayer after
     * release. Most methods check it for null because the views can outlive the player.
     */
    protected SimpleExoPlayer mPlayer;
    protected GestureDetector mGestureDetector;
    /**
     * True between configPlayer and resetPlayer, that is, while a prepared player exists.
     */
    boolean mPlayerNeedsPrepare;
    /**
     * Resume point in milliseconds. preparePlayer seeks to it every time. The pause paths and
     * resetPlayer store the current position here. Playback end and resetPlayerToStart set it to
     * 0.
     */
    protected long mPlayerPositionMs;

    boolean isSingleTap = false;
    /**
     * Ensures the controller receives only one synthetic down event per drag. resetTouchGesture
     * clears it on up or cancel.
     */
    boolean isDownEventSent = false;
    boolean isLiveVideo = false;
    /**
     * Makes the seek gesture available for live content as well; every setFastForwardGesture call
     * in onPlayerStateChanged uses !isLiveVideo || isReplayLiveVideo.
     */
    private boolean isReplayLiveVideo = false;
    protected boolean mIsFullScreen = false;
    //播放出错时是否显示等待状态而非错误状态
    private boolean mNeedShowLeaveAwaitStatus = false;
    /**
     * Cleared by startPlayerNoContinue. Once it is false, mDisPlayControllerRunnable no longer
     * shows the controller.
     */
    private boolean isNeedAutoDismissController = true;

    //当前播放时间
    private long mPlayDuration = 0;
    //视频总时长
    private long mVideoTime = 0;
    /**
     * X of the previous touch event. Each move turns the change since this point into dragX, so
     * the seek receives small increments rather than the distance from the down point.
     */
    float mOldDragX = 0;
    /**
     * Down coordinates. handleTouchEvent measures total movement from here against the 10 px tap
     * threshold.
     */
    float mDownX = 0, mDownY = 0;
    /**
     * One-shot flag. requestWithWifiPlayStatus uses it to show shutter status 2 and then clears
     * it.
     */
    private boolean isShowWaitInsteadTraffic = false;
    /**
     * Scales finger movement before it reaches the seek gesture; for example, a 30 px move becomes
     * a dragX of 10.
     */
    final int DEFAULT_DRAG_SEEKBAR_RATIO = 3;
    /**
     * Drag direction, locked by setDragOrientation for the rest of a gesture. Only a horizontal
     * drag seeks.
     */
    boolean isHorizontalDrag = false;
    boolean isVerticalDrag = false;
    /**
     * Read by pausePlayerHandler. When true, the controller is not hidden by a pause.
     * initNativeVideo forces it to true for live videos.
     */
    protected boolean mShowControlViewWhilePause = true;
    /**
     * Set by startPlayer and consumed by callStartStat, so the "play" statistic follows an
     * explicit start rather than every transition to ready.
     */
    protected boolean hasPressStart = false;
    /**
     * Set when playback ends, and cleared by callStartStat and releasePlayer.
     */
    protected boolean hasReachEnd = false;
    /**
     * Requested audio state. It is applied as volume 1 or 0 when a player is created or resumed,
     * and is exposed inverted by isMute.
     */
    private boolean isSoundVideo = true;
    /**
     * When true, new or resumed players take their volume from isSoundVideo and the controller's
     * volume view is synced.
     */
    private boolean mIsShowVolumeController = true;

    @Override
    public void attachView(@NonNull Context context, @NonNull PlayVideoView attachView, @NonNull PlayVideoModel model, PlayVideoAttachListener attachListener) {
        super.attachView(context, attachView, model, attachListener);
    }

    @Override
    protected void inflateAttachView() {
        // Views are built here rather than in the constructor, because the attach context and the
        // host view only exist once attachView has run.
        initNativeVideo();
    }

    @Override
    public PlayControllerView getControllerView() {
        return mPlayControllerView;
    }

    /**
     * Inflates the layout into the host view and wires the frame, texture, subtitles, controller
     * and shutter. It ends in onlyInitPlayer, which sets shutter status 2 and player status 0
     * without creating a player. The monitor handler is also created here, so progress monitoring
     * does nothing before inflation.
     */
    protected void initNativeVideo() {
        LayoutInflater.from(this.mAttachContext).inflate(R.layout.play_native_video_layout, this.mAttachView);

        mVideoFrame = (AspectRatioFrameLayout) mAttachView.findViewById(R.id.play_video_frame);
        mVideoTextureView = (TextureView) mAttachView.findViewById(R.id.play_video_surface);
        // With this listener registered, the surface is handed to the player whenever the texture
        // becomes available, even if preparePlayer ran first and found no texture.
        mVideoTextureView.setSurfaceTextureListener(this);

        mSubtitleLayout = (SubtitleView) mAttachView.findViewById(R.id.play_video_subtitles);

        // The live layout id must hold a LivePlayControllerView. Later instanceof checks
        // throughout the class depend on which controller is chosen here.
        if (isLiveVideo) {
            mShowControlViewWhilePause = true;
            mPlayControllerView = (LivePlayControllerView) mAttachView.findViewById(R.id.live_play_video_controller);
        } else {
            mPlayControllerView = (PlayControllerView) mAttachView.findViewById(R.id.play_video_controller);
        }
        mPlayControllerView.setControllerType(isLiveVideo);
        mPlayControllerView.setPlayVideoInnerCallbacks(mInnerCallbacks);
        mPlayControllerView.setPlayMonitorCallbacks(this);
        mPlayControllerView.hideController();
        mPlayControllerView.setInitVolumeView(mIsShowVolumeController);

        mPlayShutterView = (PlayVideoShutterView) mAttachView.findViewById(R.id.play_video_shutter2);
        mPlayShutterView.setLive(isLiveVideo);
        // Fills the shutter's preview image and time text from mPlayVideoModel, when the model and
        // those values are present.
        initPlayShutterView();
        mMonitorPlayProgressHandler = new MonitorHandler(this);

        onlyInitPlayer();
    }

    /**
     * When disabled, the host view goes back to a plain click that toggles the controller, and the
     * shutter loses its touch listener. When enabled, one gesture detector is created and then
     * reused. Both the host view and the shutter feed handleTouchEvent, but only host events reach
     * the detector. onPlayerStateChanged calls this on every state change, so gestures follow the
     * playback state.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setFastForwardGesture(boolean enable) {
        if (!enable) {
            if(mAttachView != null) {

                mAttachView.setOnTouchListener(null);

                mAttachView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleControllerView();
                    }
                });
            }
            if (mPlayShutterView != null) {
                mPlayShutterView.setOnTouchListener(null);
            }
            // Returning here keeps the disabled path from installing the drag listeners below.
            return;
        }

        if (mGestureDetector == null) {
            GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    toggleControllerView();
                    isSingleTap = false;
                    return super.onSingleTapUp(e);
                }

            };

            // Created only once and reused on later calls. Its onSingleTapUp is the only way a tap
            // toggles the controller while the touch listener is installed.
            mGestureDetector = new GestureDetector(mAttachContext, simpleOnGestureListener);
        }

        if(mAttachView != null) {
            mAttachView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float dragX = 0;
                    if (mAttachView != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Asking the parent not to intercept from the down event keeps a
                                // scrolling container from stealing a horizontal drag. The request
                                // is released again on up or cancel.
                                mAttachView.getParent().requestDisallowInterceptTouchEvent(true);
                                mDownX = event.getX();
                                mDownY = event.getY();
                                mOldDragX = mDownX;
                                isSingleTap = true;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Incremental drag: moving from x=100 to x=130 gives dragX = 30 /
                                // 3 = 10, and the next move is measured from 130.
                                dragX = (event.getX() - mOldDragX) / DEFAULT_DRAG_SEEKBAR_RATIO;
                                mOldDragX = event.getX();
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                mAttachView.getParent().requestDisallowInterceptTouchEvent(false);
                                dragX = (event.getX() - mOldDragX) / DEFAULT_DRAG_SEEKBAR_RATIO;
                                mOldDragX = 0;
                                break;
                        }
                    }
                    // Returning true consumes every event, so the click listener set in the
                    // disabled branch does not fire while this listener is active.
                    handleTouchEvent(event, dragX, true);
                    return true;
                }
            });
        }

        if (mPlayShutterView != null) {
            mPlayShutterView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mPlayShutterView == null) {
                        return false;
                    }
                    int shutterStatus = mPlayShutterView.getShutterStatus();
                    // The shutter handles touches only in statuses 32 and 8. Status 32 is set
                    // while buffering and status 8 by startPlayer. In any other status the
                    // listener returns false, and the event falls through to the shutter's own
                    // handling.
                    if (shutterStatus != 32
                            && shutterStatus != 8) {
                        return false;
                    }

                    float dragX = 0;
                    if (mAttachView != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The loading indicator is hidden while the finger is down or
                                // moving and shown again on release, so it does not cover the seek
                                // feedback.
                                mPlayShutterView.setLoadingVisible(false);
                                mAttachView.requestDisallowInterceptTouchEvent(true);
                                mDownX = event.getX();
                                mDownY = event.getY();
                                mOldDragX = mDownX;
                                isSingleTap = true;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mPlayShutterView.setLoadingVisible(false);
                                dragX = (event.getX() - mOldDragX) / DEFAULT_DRAG_SEEKBAR_RATIO;
                                mOldDragX = event.getX();
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                mPlayShutterView.setLoadingVisible(true);
                                mAttachView.requestDisallowInterceptTouchEvent(false);
                                dragX = (event.getX() - mOldDragX) / DEFAULT_DRAG_SEEKBAR_RATIO;
                                mOldDragX = 0;
                                break;
                        }
                    }
                    // Passing false skips the gesture detector, so taps on the shutter never
                    // toggle the controller.
                    handleTouchEvent(event, dragX, false);
                    return true;
                }

            });
        }
    }

    /**
     * Classifies the gesture by total offset from the down point. For example, down at (100,100)
     * and a move to (125,104) give offsets 25 and 4, so the drag is horizontal. A move of 12 and
     * 15 exceeds both thresholds and is also treated as horizontal. An event back within 10 px on
     * both axes turns the gesture into a tap again.
     */
    protected void handleTouchEvent(MotionEvent event, float dragX, boolean bySelf) {
        if (bySelf && mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        float offsetX = Math.abs(event.getX() - mDownX);
        float offsetY = Math.abs(event.getY() - mDownY);
        if (offsetX < 10 && offsetY < 10) {
            isSingleTap = true;
            isHorizontalDrag = false;
            isVerticalDrag = false;
        } else {
            if (offsetX >= 10 && offsetY < 10) {
                setDragOrientation(true, false);
            } else if (offsetX < 10 && offsetY >= 10) {
                setDragOrientation(false, true);
            } else {
                //x和y方向的位移都超过阈值时，以x方向为主，即进行seekbar的操作
                setDragOrientation(true, false);
            }
        }
        // Seeks only for a horizontal drag that is not a tap, and only while the player status is
        // neither 128 nor 512.
        if (!isSingleTap && mPlayControllerView != null
                && isHorizontalDrag
                && getPlayerStatus() != 128
                && getPlayerStatus() != 512) {
            // Before the first drag event, the controller receives a synthetic ACTION_DOWN at the
            // original down X with a drag of 0, so its seek gesture has a starting point.
            if (!isDownEventSent) {
                isDownEventSent = true;
                // Dispatch a synthetic down event to the seekbar before the first drag event
                MotionEvent downEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        MotionEvent.ACTION_DOWN, mDownX, event.getY(), event.getMetaState());

                mPlayControllerView.onSeekGesture(downEvent, 0);
            }
            mPlayControllerView.onSeekGesture(event, dragX);
        }
        // Up or cancel ends the gesture, so the next down starts with no locked direction and
        // sends a fresh synthetic down.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            resetTouchGesture();
        }
    }

    /**
     * The first direction wins. The flags are written only when neither is set yet, so a drag that
     * starts horizontal stays horizontal even if the finger later moves mostly vertically. The
     * call still clears isSingleTap.
     */
    protected void setDragOrientation(boolean isHorizontalDrag, boolean isVerticalDrag) {
        isSingleTap = false;
        if (!PlayNativeVideoPresenter.this.isHorizontalDrag && !PlayNativeVideoPresenter.this.isVerticalDrag) {
            PlayNativeVideoPresenter.this.isHorizontalDrag = isHorizontalDrag;
            PlayNativeVideoPresenter.this.isVerticalDrag = isVerticalDrag;
        }
    }

    void resetTouchGesture() {
        isSingleTap = false;
        isHorizontalDrag = false;
        isVerticalDrag = false;
        isDownEventSent = false;
    }

    protected void initPlayShutterView() {
        if(mPlayVideoModel != null) {
            String previewImageUrl = mPlayVideoModel.previewImageUrl;
            if(!TextUtils.isEmpty(previewImageUrl)) {
                mPlayShutterView.setPreviewImage(previewImageUrl);
            }
            String previewTimeTxt = mPlayVideoModel.timeDescribe;
            if(!TextUtils.isEmpty(previewTimeTxt)) {
                mPlayShutterView.setPreviewTimeDescribe(previewTimeTxt);
            }
        }
        mPlayShutterView.setPlayVideoInnerCallbacks(mInnerCallbacks);
    }

    public void showMobileWait(){
        if(mPlayShutterView!=null) {
            mPlayShutterView.setShutterStatus(128);
        }
    }

    public void requestWithWifiPlayStatus(){
        // ArticleVideoPlayController.isWaitInsteadTraffic takes precedence and gives status 128.
        // Otherwise the one-shot flag gives status 2. With neither, the shutter is left unchanged,
        // but the controller is still hidden.
        if(mPlayShutterView!=null){
            if(ArticleVideoPlayController.isWaitInsteadTraffic()){
                mPlayShutterView.setShutterStatus(128);
            }else if(isShowWaitInsteadTraffic){
                mPlayShutterView.setShutterStatus(2);
                isShowWaitInsteadTraffic = false;
            }
        }

        if(mPlayControllerView!=null){
            mPlayControllerView.hideController();
        }
    }

    public void setShowWaitInsteadTraffic(boolean isShowWaitInsteadTraffic) {
        this.isShowWaitInsteadTraffic = isShowWaitInsteadTraffic;
    }

    public void onConnectivityChanged(boolean isNetworkAvailable) {
        // Loss of network and finished playback (status 3) are ignored. Otherwise playback is
        // paused, the shutter is set to 2 and the controller is hidden.
        if(!isNetworkAvailable || mVideoPlayerStatus == 3) {
            return;
        }
        pausePlayer();
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(2);
        }
        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
    }

    protected void toggleControllerView() {
        if(mPlayControllerView == null){
            return;
        }

        // The controller is toggled only while the player status is 2, the value set when playback
        // runs. In any other state the shutter owns the screen.
        int playerStatus = getPlayerStatus();
        if(playerStatus != 2){
            return;
        }

        if (mPlayControllerView.isControllerShown()) {
            mPlayControllerView.hideController();
        } else {
            mPlayControllerView.showController(2);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mPlayer != null) {
            // A new Surface is wrapped around the texture each time it becomes available, so the
            // player renders again after the texture is recreated.
            mPlayer.setVideoSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            mPlayer.clearVideoSurface();
        }
        // Returning false tells TextureView that app code releases the SurfaceTexture.
        // releasePlayer does this.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (mPlayControllerView == null || mPlayShutterView == null) {
            return;
        }
        if(mPlayControllerView instanceof LivePlayControllerView){
            if (playbackState != SimpleExoPlayer.STATE_READY) {
                ((LivePlayControllerView) mPlayControllerView).setAutoShowEnabled(false, true);
            } else if (playWhenReady) {
                ((LivePlayControllerView) mPlayControllerView).setAutoShowEnabled(true, false);
            }
        }

        // On end, a PlaybackEvent(2) is posted on the EventBus, the end statistic is sent, the
        // status becomes 3 and the resume point becomes 0, so the next prepare starts from the
        // beginning. Live videos then go through hidePlayButton, which pauses and sets shutter
        // status 2. On-demand videos show the replay tip with shutter status 4096 and stop
        // monitoring.
        if (playbackState == SimpleExoPlayer.STATE_ENDED) {
            //发布播放结束事件
            EventBus.getDefault().post(new PlaybackEvent(2));
            statPlayEnd();

            hasReachEnd = true;

            if(mAttachView != null) {
                mAttachView.setKeepScreenOn(false);
            }

            mVideoPlayerStatus = 3;

            mPlayerPositionMs = 0;

            if (isLiveVideo) {
                mPlayControllerView.setEndState(true);
                this.hidePlayButton(false);
            } else {
                mPlayControllerView.setEndState(true);
                mPlayShutterView.setPreviewTimeDescribe(mAttachContext.getResources().getString(R.string.video_replay_tip));
                mPlayShutterView.setShutterStatus(4096);

                stopMonitor();
                setFastForwardGesture(!isLiveVideo|| isReplayLiveVideo);
            }
        } else if (playbackState == SimpleExoPlayer.STATE_IDLE) {
            stopMonitor();
            setFastForwardGesture(false);
        } else if (playbackState == SimpleExoPlayer.STATE_BUFFERING) {
            // Status 32 is one of the two shutter statuses in which the shutter's touch listener
            // accepts drags, so seeking works while buffering.
            mPlayShutterView.setShutterStatus(32);
            stopMonitor();
            setFastForwardGesture(!isLiveVideo|| isReplayLiveVideo );
        } else if (playbackState == SimpleExoPlayer.STATE_READY) {
            // Ready while paused changes nothing. Only ready-and-playing hides the shutter, starts
            // per-second monitoring and may count a start.
            if (playWhenReady) {
                mPlayShutterView.setShutterStatus(1);
                startMonitor();
                setFastForwardGesture(!isLiveVideo|| isReplayLiveVideo);

                // 视频就绪，开始播放
                onReady();
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if(mPlayControllerView instanceof LivePlayControllerView){
            ((LivePlayControllerView) mPlayControllerView).setAutoShowEnabled(false, true);
        }
        if (mPlayControllerView != null) {
            mPlayControllerView.hideController();
        }
        resetPlayer();
        if (mPlayShutterView != null) {
            int statusTmp = 4;
            if (mNeedShowLeaveAwaitStatus) {
                statusTmp = 64;
                if (isChangeVideoStream) {
                    statusTmp = 1024;
                }
            }
            mPlayShutterView.setShutterStatus(statusTmp);
        }
    }

    protected void onReady() {
        callStartStat();
    }

    private void callStartStat(){
        // The start statistic requires a user start (hasPressStart), a position under 500 ms and
        // at least 2000 ms since the last one. For example, readiness at 300 ms, 5 s after the
        // previous stat, sends it. Readiness at 800 ms, for instance after a seek, does not.
        if(mAttachContext != null && mPlayVideoModel != null
                && getCurrentPosition() < 500
                && System.currentTimeMillis() - mLastTimeStartStat > 2000
                && hasPressStart) {
            //调用统计
            String baseUrl = mPlayVideoModel.baseUrl;
            HashMap<String, String> statParams = new HashMap<>();
            statParams.put("action", "play");
            // The "play" action and the app's common parameters are appended to the model's
            // baseUrl.
            String statUrl = UrlUtils.appendCommonParams(mAttachContext, baseUrl, statParams);
            EventStatManager.getInstance(mAttachContext).send(statUrl);
            mLastTimeStartStat = System.currentTimeMillis();
            // Clearing hasPressStart means a second ready after rebuffering cannot send another
            // start until startPlayer runs again.
            hasPressStart = false;
            hasReachEnd = false;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mVideoFrame == null || mPlayShutterView == null || mPlayControllerView == null) {
            return;
        }
        // Display ratio is width times pixel aspect divided by height. For example, 1920x1080 with
        // square pixels gives 1.777…. A zero height falls back to 1.0 to avoid dividing by zero.
        float ratio = height == 0 ? 1.0F : width * pixelWidthHeightRatio / height;
        mVideoFrame.setAspectRatio(ratio);
        mPlayShutterView.setShutterStatus(1);
        // For live videos, the controller runnable runs one second after the first video size is
        // known.
        if (mPlayControllerView != null && isLiveVideo && mHandler != null && mDisPlayControllerRunnable != null) {
            mHandler.postDelayed(mDisPlayControllerRunnable, 1000);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    public void close(){
        // Removes the pending controller runnable and nulls both it and the handler. mHandler is
        // static, so every instance loses it until a constructor calls init again. With the
        // runnable null, onVideoSizeChanged no longer posts anything.
        if(mHandler != null){
            mHandler.removeCallbacks(mDisPlayControllerRunnable);
            mDisPlayControllerRunnable = null;
            mHandler = null;
        }
    }

    @Override
    public void onRepeatModeChanged(@com.google.android.exoplayer2.Player.RepeatMode int repeatMode) {

    }

    /**
     * Turns live auto-show back on, and shows the controller with argument 2 unless
     * startPlayerNoContinue has cleared isNeedAutoDismissController.
     */
    private Runnable mDisPlayControllerRunnable = new Runnable() {
        @Override
        public void run() {
            if(mPlayControllerView instanceof LivePlayControllerView) {
                ((LivePlayControllerView) mPlayControllerView).setAutoShowEnabled(true, true);
            }
            if(mPlayControllerView != null && isNeedAutoDismissController) {
                mPlayControllerView.showController(2);
            }
        }
    };

    @Override
    public void onCues(List<Cue> cues) {
        if(mSubtitleLayout != null) {
            mSubtitleLayout.setCues(cues);
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public void preparePlayer(boolean playWhenReady) {
        // Nothing happens without a play URL or a texture view. A URI that fails to parse shows
        // shutter status 4 and stops.
        if(mPlayVideoModel == null || TextUtils.isEmpty(mPlayVideoModel.playUrl) || mVideoTextureView == null){
            return;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(mPlayVideoModel.playUrl);
        } catch (Exception e){
            e.printStackTrace();
        }
        if(uri == null){
            if(mPlayShutterView != null){
                mPlayShutterView.setShutterStatus(4);
            }
            return;
        }

        // An existing player is reused. Only the seek, the surface and playWhenReady are applied
        // again below.
        if(mPlayer == null){
            preparePlayer(uri);
        }

        mPlayer.seekTo(mPlayerPositionMs);
        // The texture may not exist yet. In that case onSurfaceTextureAvailable attaches the
        // surface later.
        SurfaceTexture textureView = mVideoTextureView.getSurfaceTexture();
        if(textureView != null){
            mPlayer.setVideoSurface(new Surface(textureView));
        }
        mPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * Builds the media source from the model's sourceType with the shared handler, so media source
     * events are delivered on that handler's thread. Volume is applied before configPlayer
     * registers the listeners.
     */
    void preparePlayer(Uri uri) {

        mPlayer = PlayerFactory.createPlayer(mAttachContext);
        MediaSource playerSource = PlayerFactory.createMediaSource(mAttachContext, mPlayVideoModel.sourceType, uri, mHandler);
        mPlayer.prepare(playerSource);

        if(mIsShowVolumeController && mPlayer != null){
            mPlayer.setVolume(isSoundVideo ? 1 : 0);
            ensureVolumeView();
        }

        configPlayer();
    }

    /**
     * Must run after mPlayer is created and while the controller is non-null. It registers this
     * presenter for state, metadata, text and video callbacks. The full-screen button goes through
     * onFullScreenBtnClicked, so subclasses can override that step.
     */
    protected void configPlayer() {
        mPlayControllerView.setPlayer(mPlayer);
        mPlayer.addListener(this);
        mPlayer.addMetadataOutput(this);
        mPlayer.addTextOutput(this);
        mPlayer.addVideoListener(this);
        mPlayerNeedsPrepare = true;
        mPlayControllerView.setFullScreenControl(new PlayControllerView.FullScreenControl() {
            @Override
            public boolean isFullScreen() {
                return mIsFullScreen;
            }

            @Override
            public void toggleFullScreen() {
                onFullScreenBtnClicked();
            }
        });
    }

    protected void onFullScreenBtnClicked() {
        performFullscreenBtnClicked();
    }

    /**
     * Local full-screen state is flipped first, so mInnerCallbacks sees the new value when it
     * handles the request.
     */
    protected void performFullscreenBtnClicked() {
        toggleFullScreen();
        if(mInnerCallbacks != null) {
            mInnerCallbacks.onFullScreenRequested();
        }
    }

    @Override
    public void onlyInitPlayer() {
        if(mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(2);
        }
        mVideoPlayerStatus = 0;
    }

    @Override
    public void startPlayer() {
        // Shutter status 8 is set before preparing, so the shutter accepts drags right away. The
        // status stays 1 until getPlayerStatus sees the controller playing and raises it to 2.
        VideoLiveView.playingFlag = true;

        if(mAttachView != null) {
            mAttachView.setKeepScreenOn(true);
        }
        if(mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(8);
        }
        preparePlayer(true);
        if(mPlayControllerView != null){
            mPlayControllerView.setEndState(false);
            hideListVideoControllView();
        }
        mVideoPlayerStatus = 1;
        hasPressStart = true;
    }

    @Override
    public void startPlayerNoContinue() {
        // Prepares the player paused at the resume point and shows the controller with its play
        // action. Auto-showing through mDisPlayControllerRunnable is turned off, and so is the
        // buffering loader.
        isNeedAutoDismissController = false;
        preparePlayer(false);
        if(mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
        }
        mVideoPlayerStatus = 1;
        if(mPlayControllerView != null){
            mPlayControllerView.setPlayActionVisibility(View.VISIBLE);
            mPlayControllerView.showController(-1);
        }
        if(mPlayShutterView != null){
            mPlayShutterView.setShowBufferLoading(false);
        }
    }

    @Override
    public void pausePlayer() {
        // The controller is shown with -1 even when pausePlayerHandler returns early because the
        // player was not in status 2.
        pausePlayerHandler();
        if(mPlayControllerView != null){
            mPlayControllerView.showController(-1);
        }
    }

    private void pausePlayerHandler(){
        pausePlayerHandler(!mShowControlViewWhilePause);
    }

    /**
     * Acts only in status 2. It stores the current position as the resume point, sets shutter 16
     * and status 1, and hides the controller only when asked to.
     */
    private void pausePlayerHandler(boolean hideController){
        if(mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
        }
        int status = getPlayerStatus();
        if(status!= 2){
            return;
        }
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(16);
        }

        if (mPlayer != null) {
            mPlayerPositionMs = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            mVideoPlayerStatus = 1;
        }

        if(mPlayControllerView!=null&&hideController){
            mPlayControllerView.hideController();
        }

    }

    public void onPauseWaitPlayer(boolean isChangeVideoStream){
        if(mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
        }
        // The shutter is switched to 1024 or 64 before the status check, so the waiting state
        // appears even when nothing is playing.
        if (mPlayShutterView != null) {
            int statusTmp = isChangeVideoStream ? 1024
                    : 64;
            mPlayShutterView.setShutterStatus(statusTmp);
        }

        int status = getPlayerStatus();
        if(status!= 2){
            return;
        }
        if (mPlayer != null) {
            mPlayerPositionMs = mPlayer.getCurrentPosition();
            mPlayer.setPlayWhenReady(false);
            mVideoPlayerStatus = 1;
        }
        if(mPlayControllerView != null){
            mPlayControllerView.hideController();
        }
    }

    @Override
    public void resumePlayer() {
        if(mPlayShutterView != null){
            mPlayShutterView.setShutterStatus(1);
        }

        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
            mVideoPlayerStatus = 2;
        }

        if(mAttachView != null) {
            mAttachView.setKeepScreenOn(true);
        }

        if(mPlayControllerView != null){
            mPlayControllerView.showController(2);
            hideListVideoControllView();
        }

        if(mIsShowVolumeController && mPlayer != null){
            mPlayer.setVolume(isSoundVideo ? 1 : 0);
            ensureVolumeView();
        }
    }

    private void ensureVolumeView(){
        if(mPlayControllerView != null){
            boolean soundVideo = isSoundVideo;
            mPlayControllerView.setVolumeViewState(soundVideo);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void releasePlayer() {

        if(mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
        }

        if(mAttachView != null) {
            mAttachView.removeView(mPlayShutterView);
            mAttachView.removeView(mVideoFrame);

            mAttachView.setOnTouchListener(null);
            mAttachView.setOnClickListener(null);

            mAttachView = null;
        }

        if (mVideoTextureView != null) {
            SurfaceTexture surfaceTexture = mVideoTextureView.getSurfaceTexture();
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            mVideoTextureView = null;
        }

        if(mPlayShutterView != null){
            mPlayShutterView.setOnTouchListener(null);
            mPlayShutterView.release();
            mPlayShutterView = null;
        }

        if(mPlayControllerView != null){
            mPlayControllerView.release();
            mPlayControllerView = null;
        }

        stopMonitor();
        resetPlayer();
        hasReachEnd = false;
        hasPressStart = false;
    }

    @Override
    public void resetPlayer() {
        if(mAttachView != null) {
            mAttachView.setKeepScreenOn(false);
        }
        if (mPlayer != null) {
            // pausePlayer runs first, so the resume point is stored before release while the
            // player is still valid.
            pausePlayer();
            if(mPlayControllerView!=null){
                //释放播放器前记录播放进度
                mPlayDuration = mPlayer.getCurrentPosition();
                mVideoTime = mPlayer.getDuration();
                // An ended video resumes from 0 instead of its final position.
                if(mPlayControllerView.isPlayEnded()){
                    mPlayerPositionMs = 0;
                }else {
                    mPlayerPositionMs = mPlayer.getCurrentPosition();
                }
            }
            mPlayer.release();
            mPlayerNeedsPrepare = false;
            mPlayer = null;
            mVideoPlayerStatus = 0;
        }
    }

    //获取视频时长
    public long getVideoDuration() {
        // Gives the live duration while a player exists, and otherwise the value cached by the
        // last resetPlayer.
        long videoTime = mVideoTime;
        if(mPlayer != null) {
            videoTime = mPlayer.getDuration();
        }
        return videoTime;
    }

    //获取视频当前播放时间
    public long getVideoCurrentPosition() {
        // Gives the live position while a player exists, and otherwise the value cached by the
        // last resetPlayer.
        long playDuration = mPlayDuration;
        if(mPlayer != null) {
            playDuration = mPlayer.getCurrentPosition();
        }
        return playDuration;
    }

    @Override
    public void resetPlayerToStart() {
        this.resetPlayer();
        // Written after resetPlayer, so it overrides the position that resetPlayer just stored.
        mPlayerPositionMs = 0;
    }

    @Override
    public boolean ismIsFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void toggleFullScreen() {
        this.updateFullScreenStatus(!this.mIsFullScreen);
    }

    protected void updateFullScreenStatus(boolean isFullScreen) {
        // Without a controller or host view the call returns before changing mIsFullScreen, so
        // toggleFullScreen has no effect after releasePlayer.
        if(mPlayControllerView == null || mAttachView == null){
            return;
        }

        this.mIsFullScreen = isFullScreen;
        mPlayControllerView.updateFullscreenButton();

        if(this.mPlayShutterView != null){
            this.mPlayShutterView.setWaitIconSize(isFullScreen);
        }
        mAttachView.requestLayout();
    }

    public int getShutterStatus() {
        if (mPlayShutterView != null) {
            return mPlayShutterView.getShutterStatus();
        }
        // Returns 1 when no shutter exists, for example after releasePlayer.
        return 1;
    }

    @Override
    public int getPlayerStatus() {
        // A read with a side effect: when the controller reports playing, the stored status is
        // raised to 2. This is how status 1 set by startPlayer becomes 2.
        boolean playing = mPlayControllerView != null && mPlayControllerView.isPlaying();
        if(playing){
            mVideoPlayerStatus = 2;
        }
        return mVideoPlayerStatus;
    }

    public View getVideoContentView() {
        return mVideoFrame;
    }

    @Override
    public View getVideoPreviewImageView() {
        return mPlayShutterView.getPlayPreviewIv();
    }

    public void setIsLiveVideo(boolean isLiveVideo){
        // Updates the controller type only. The controller instance chosen in initNativeVideo
        // stays the same.
        this.isLiveVideo = isLiveVideo;
        if(mPlayControllerView != null){
            mPlayControllerView.setControllerType(isLiveVideo);
        }
    }

    public void setReplayLiveVideo(boolean isReplayLiveVideo){
        this.isReplayLiveVideo = isReplayLiveVideo;
    }

    public void setShowLiveVideoProgress(boolean show, int overTime){
        if(mPlayControllerView != null){
            mPlayControllerView.showLiveProgress(show, overTime);
        }
    }

    @Override
    public void onStartTrackingTouch() {
        // Monitoring pauses while the seek bar is dragged and resumes one second after release, so
        // the jump is not reported as progress.
        stopMonitor();
    }

    @Override
    public void onStopTrackingTouch() {
        startDelayMonitor();
    }

    @Override
    public void onVolumeClicked(boolean isSoundVideo) {
        // Stored even without a player, and applied when the next player is created or resumed.
        this.isSoundVideo = isSoundVideo;
        if(mPlayer != null){
            mPlayer.setVolume(this.isSoundVideo ? 1 : 0);
            ensureVolumeView();
        }
    }

    @Override
    public void handleNetworkChange() {
        // Pauses and hides the controller unless mShowControlViewWhilePause is set, then shows
        // shutter status 2048.
        pausePlayerHandler();
        if (mPlayShutterView != null) {
            mPlayShutterView.setShutterStatus(2048);
        }
    }

    @Override
    public boolean isMute() {
        return !this.isSoundVideo;
    }

    @Override
    public void onShowWifiTips() {
        if(mPlayShutterView != null){
            // Shows status 2048 and installs a shutter click listener built with code 65536.
            mPlayShutterView.setShutterStatus(2048);
            mPlayShutterView.setOnClickListener(new PlayVideoShutterView.ShutterClickListener(65536, mPlayShutterView));
        }
    }

    //</editor-fold>

    //<editor-fold desc="播放统计">
    protected MonitorHandler mMonitorPlayProgressHandler;
    /**
     * Last whole second processed. Starting at -1 lets second 0 be handled on the first poll, and
     * repeated polls within the same second are skipped.
     */
    private long lastJumpSeconds = -1;

    private boolean withoutStatData() {
        // True when no model or no non-empty stat list exists. The monitor then never starts and
        // the progress check does nothing.
        return mPlayVideoModel == null || mPlayVideoModel.statList == null || mPlayVideoModel.statList.isEmpty() ;
    }

    /**
     * 播放到指定时长执行监测数据上报
     *
     */
    private void onMonitorPlayProgress(long videoTimePosition) {
        if(withoutStatData()){
            return;
        }

        // Rounds to the nearest second: 4499 ms gives 4, and 4500 ms gives 5.
        long second = Math.round(videoTimePosition / 1000f);

        if(second == lastJumpSeconds) {
            return;
        }
        lastJumpSeconds = second;

        long time;
        String url;

        // Every entry whose time equals the current second and has a non-empty URL is sent through
        // sendLongDelayed. Null entries are skipped, and entries with non-numeric times are
        // skipped by the NumberFormatException catch.
        for (VideoStatModel statModel : mPlayVideoModel.statList) {
            if(statModel == null) continue;

            try {
                time = Long.valueOf(statModel.getTime());
                url = statModel.getStatReadUrl();

                if (second == time && !TextUtils.isEmpty(url)) {
                    EventStatManager.getInstance(mAttachContext).sendLongDelayed(url);
                }
            } catch (NumberFormatException ignore) { }
        }
    }

    protected void startMonitor() {
        if(withoutStatData()){
            return;
        }

        if (mMonitorPlayProgressHandler != null){
            // The first check happens immediately, and MonitorHandler then reschedules itself
            // every second.
            mMonitorPlayProgressHandler.sendEmptyMessage(ONLY_FOR_MONITOR);
        }
    }

    private void startDelayMonitor(){
        if(withoutStatData()){
            return;
        }

        if (mMonitorPlayProgressHandler != null){
            // Delayed by one second after a seek, so the first check reads a settled position.
            mMonitorPlayProgressHandler.sendEmptyMessageDelayed(ONLY_FOR_MONITOR, 1000);
        }
    }

    protected void stopMonitor(){
        if(mMonitorPlayProgressHandler != null){
            mMonitorPlayProgressHandler.removeMessages(ONLY_FOR_MONITOR);
        }
    }

    /**
     * 每秒检查一次播放进度
     */
    public static final class MonitorHandler extends Handler {

        /**
         * A weak reference keeps pending messages from holding the presenter. Once the presenter
         * is collected, handleMessage returns without rescheduling, which ends the loop.
         */
        private final WeakReference<PlayNativeVideoPresenter> presenterRef;

        public MonitorHandler(PlayNativeVideoPresenter presenter){
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PlayNativeVideoPresenter presenter = presenterRef.get();
            if(presenter == null ){
                return;
            }
            // Progress is checked only while a player exists, but the next poll is still
            // scheduled, so the loop continues until stopMonitor removes the message.
            if(presenter.mPlayer != null) {
                presenter.onMonitorPlayProgress(presenter.mPlayer.getCurrentPosition());
            }
            sendEmptyMessageDelayed(ONLY_FOR_MONITOR, 1000);
        }
    }
    //</editor-fold>

    //<editor-fold desc="隐藏播放按钮">
    public void hidePlayButton(boolean isWaitVisible){
        hidePlayButton(isWaitVisible,true,false);
    }

    /**
     * Does nothing without a shutter view. Otherwise it clears VideoLiveView.playingFlag, pauses,
     * optionally resets the shutter to 2, tells the live controller about a stream change, sets
     * the wait icon, hides the controller and stops monitoring.
     */
    public void hidePlayButton(boolean isWaitVisible,boolean needResetShutterStatus,boolean isChangeVideoStream){
        if(mPlayShutterView != null) {
            VideoLiveView.playingFlag = false;
            pausePlayerHandler();
            if(needResetShutterStatus){
                mPlayShutterView.setShutterStatus(2);
            }
            if(mPlayControllerView instanceof LivePlayControllerView){
                ((LivePlayControllerView) mPlayControllerView).setChangeVideoStream(isChangeVideoStream);
            }
            mPlayShutterView.setWaitIconVisible(isWaitVisible);
            if(mPlayControllerView != null){
                mPlayControllerView.hideController();
            }
            stopMonitor();
        }
    }
    //</editor-fold>

    public void setNeedShowLeaveAwaitStatus(boolean needShowLeaveAwaitStatus,boolean isChangeVideoStream) {
        // Read only by onPlayerError, so it must be set before an error occurs to affect the
        // shutter status shown.
        this.mNeedShowLeaveAwaitStatus = needShowLeaveAwaitStatus;
        this.isChangeVideoStream = isChangeVideoStream;
    }

    public void setFullScreen(boolean fullScreen){
        // Sets the flag without updating the button, the shutter icon or the layout, unlike
        // updateFullScreenStatus.
        mIsFullScreen = fullScreen;
    }

    public long getPlayDuration() {
        return mPlayDuration;
    }

    void statPlayEnd() {
        if(mAttachContext != null && mPlayVideoModel != null){
            // Sends the model's statEndUrl as given, with no common parameters appended.
            EventStatManager.getInstance(mAttachContext).send(mPlayVideoModel.statEndUrl);
        }
    }

    public void setVideoStreamDatas(StreamInfoModel streamInfo) {
        // Applies only when the live controller was inflated.
        if(mPlayControllerView instanceof LivePlayControllerView){
            ((LivePlayControllerView) mPlayControllerView).setVideoStreamDatas(streamInfo);
        }
    }

    public void setCurrentPosition(long currentPosition) {
        // Takes effect at the next preparePlayer, which seeks to this value.
        this.mPlayerPositionMs = currentPosition;
    }

    public long getCurrentPosition() {
        // Returns 0 without a player, which satisfies callStartStat's under-500 ms check.
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    protected void hideListVideoControllView() {
        // For on-demand videos within the first second of playback, the controller stays hidden so
        // it does not cover the opening frames.
        if (!isLiveVideo && mPlayer != null && mPlayer.getCurrentPosition() < 1000) {
            mPlayControllerView.hideController();
        }
    }

    public void saveScreenshot() {
        // Stores the cached frame if one exists, otherwise a fresh copy of the texture's current
        // frame, so it keeps the first frame saved until cleanScreenshotCache runs.
        mCachedScreenshot = getScreenshot();
    }

    public Bitmap getScreenshot() {
        if (mCachedScreenshot != null) {
            return mCachedScreenshot;
        }
        return getLatestScreenshot();
    }

    private Bitmap getLatestScreenshot() {
        // Returns null after releasePlayer has nulled the texture view.
        if (mVideoTextureView == null) {
            return null;
        }
        mVideoTextureView.setDrawingCacheEnabled(true);
        return mVideoTextureView.getBitmap();
    }

    public void cleanScreenshotCache() {
        mCachedScreenshot = null;
    }

    public void setVideoVolumeSetting(){
        // Only sets the flag. It is applied at the next player creation or resume. The
        // controller's initial volume view is set only in initNativeVideo.
        mIsShowVolumeController = true;
    }

}
