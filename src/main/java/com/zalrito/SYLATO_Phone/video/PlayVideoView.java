/*
 * Hosts a video player presenter in a FrameLayout that keeps a set width to height ratio and
 * forwards playback commands to it. A model comes in through bindVideoModel, which only stores it,
 * or through attachVideoModel and loadVideoModel, which also create a presenter chosen by
 * sourceType and inList and attach it to this view. While attached the view receives EventBus
 * events, and full screen events are acted on only when their id matches playVideoId. The flags
 * continuePlay and pausedByUser link pausePlaying, resumeIfPaused and startPlaying, and audio
 * focus is requested when unmuted playback starts or resumes and abandoned on stop or screen off.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LogoutEvent;
import com.zalrito.SYLATO_Phone.event.StateEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.view.live.ActivityStateChecker;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoPresenter;
import de.greenrobot.event.EventBus;

public class PlayVideoView extends FrameLayout implements PlayVideoAttachListener {
    /**
     * Width divided by height, defaulting to 16:9 (16 / 9 ≈ 1.7778); onMeasure derives the height
     * from the width with it, and a value of 0 turns that off.
     */
    private float widthHeightRatio = 1.7777778F;
    protected VideoPresenter<PlayVideoModel> presenter;//呈现者（播放器层）
    protected PlayVideoModel videoModel;
    /**
     * Compared with each FullScreenEvent's pk so only events for this view are handled, and sent
     * with the events this view posts.
     */
    protected String playVideoId;
    private PlayControlCallbacks playCallbacks;
    /**
     * Set by pausePlaying and cleared by resumeIfPaused, so resumeIfPaused acts only after a pause
     * made through this view.
     */
    protected boolean pausedByUser = false;
    /**
     * Updated through markVisible and markHidden and passed to shouldIntercept on each start,
     * toggle or callback check.
     */
    private boolean windowVisible = false;
    protected ListVideoCallbacks listCallbacks;
    /**
     * When false, the next startPlaying calls startPlayerNoContinue instead of the full start path
     * and then sets it back to true; pausePlaying clears it.
     */
    boolean continuePlay = true;
    /**
     * Last play duration or position read from a native presenter; it keeps its last value while
     * the presenter is of another type.
     */
    private long playDuration = 0;
    private boolean isLive;
    private String statUrl;
    private String statKey;
    /**
     * Read only by createPresenter, so setInList has to be called before attachVideoModel to take
     * effect.
     */
    private boolean inList;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    private VideoDisplayListener displayListener;

    private boolean showRoundMask = false;
    /**
     * When true, dispatchTouchEvent keeps the parent from intercepting a gesture between
     * ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
     */
    private boolean disallowIntercept = false;

    //判断是否可以自动设置视频音量的变量，false代表都不动视频音量，true则可以根据系统音量设置视频音量
    private boolean volumeSettingPending = true;

    public PlayVideoView(Context context) {
        super(context);
        initView();
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        setFocusable(true);
        setBackgroundResource(R.color.black);
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The request object exists only on Android O and later; older versions use the
        // stream-based request and abandon calls in requestAudioFocus and abandonAudioFocus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a reattached view from being registered a second time with the default
        // bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching clears the keep-screen-on flag, stops event delivery and closes a native
        // presenter; other presenter types are not closed here.
        setKeepScreenOn(false);
        EventBus.getDefault().unregister(this);
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.close();
        }
    }

    public void requestAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
                audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    public void setListVideoCallbacks(ListVideoCallbacks listVideoCallbacks) {
        this.listCallbacks = listVideoCallbacks;
    }

    public void setVideoDisplayListener(VideoDisplayListener listener) {
        displayListener = listener;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FullScreenEvent myEvent) {
        // Filters in order: live video while the activity is active is ignored, then nothing
        // happens without a presenter and model, then events whose pk is empty or differs from
        // playVideoId are dropped.
        if (isLive && ActivityStateChecker.isActivityActive(getContext())) {
            return;
        }

        if (this.presenter == null || videoModel == null) {
            return;
        }
        if (TextUtils.isEmpty(myEvent.getPk()) || !myEvent.getPk().equals(playVideoId)) {
            return;
        }

        // Codes map to actions: 4096 exits full screen, 1024 toggles playback, 256 stops, 2048
        // only initializes, 64 runs the callback check, 512 releases the player and 32 starts; any
        // other code is ignored.
        switch (myEvent.type) {
            case 4096:
                exitFullScreen();
                break;
            case 1024:
                togglePlayback();
                break;
            case 256:
                stopPlayback();
                break;
            case 2048:
                initPlayerOnly();
                break;
            case 64:
                onCallbackAction();
                break;
            case 512:
                presenter.releasePlayer();
                break;
            case 32:
                startPlaying();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ratio enforcement is skipped when the ratio is 0 or the presenter is in full screen,
        // leaving the parent's measurement as it is.
        if (widthHeightRatio == 0 || isPresenterFullScreen()) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float ratio = widthHeightRatio;
        float currentRatio = width * 1.0f / height;
        // A second measure happens only when the shape is off the wanted ratio by more than 1
        // percent. Example: width 1080 and height 600 give 1.8, and 1.7778 / 1.8 - 1 ≈ -0.012, so
        // the height becomes (int) (1080 / 1.7778) = 607. A measured height of 0 gives an infinite
        // current ratio, which also forces the second measure.
        boolean needRefresh = !(Math.abs(ratio / currentRatio - 1) <= 0.01f);
        if (needRefresh) {
            int realWidth = width;
            // The width is kept and the height derived, both passed as EXACTLY specs so the
            // children are measured at the corrected size.
            int realHeight = (int) (width / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void setAspectRatio(float ratio) {
        // Layout is requested only on a real change; setWidthHeightRatio sets the same field
        // without requesting it.
        if (widthHeightRatio != ratio) {
            widthHeightRatio = ratio;
            requestLayout();
        }
    }

    public float getWidthHeightRatio() {
        return widthHeightRatio;
    }

    /**
     * 把视频信息（视频 ID 等）装载到视频模型，不创建 presenter。
     *
     * @param videoModel 视频模型
     * @param isLive     是否是直播视频
     */
    public void bindVideoModel(PlayVideoModel videoModel, boolean isLive) {
        // Returns early only when both the stored and the new model are null. A model with an
        // empty id keeps the previous playVideoId, and unlike attachVideoModel no presenter is
        // created.
        if (this.videoModel == null && videoModel == null) {
            return;
        }
        this.videoModel = videoModel;
        this.isLive = isLive;
        assert videoModel != null;
        float ratio = videoModel.ratio;
        this.statUrl = videoModel.statUrl;
        this.statKey = this.videoModel.statKey;
        setAspectRatio(ratio);
        if (!TextUtils.isEmpty(videoModel.id)) {
            this.playVideoId = videoModel.id;
        }
    }

    /**
     * 配置视频信息，创建 presenter 后把当前的播放器视图提供给 presenter。
     * @param videoModel 视频信息模型
     */
    public void loadVideoModel(PlayVideoModel videoModel) {
        // Loads as non-live video through the same setup and presenter creation as
        // attachVideoModel.
        attachVideoModel(videoModel, false);
    }

    /**
     * Copies ratio, stat fields and id the same way bindVideoModel does, then builds a presenter
     * and hands it this view as both container and listener.
     */
    public void attachVideoModel(PlayVideoModel videoModel, boolean isLive) {
        if (this.videoModel == null && videoModel == null) {
            return;
        }
        this.videoModel = videoModel;
        this.isLive = isLive;
        assert videoModel != null;
        float ratio = videoModel.ratio;
        this.statUrl = videoModel.statUrl;
        this.statKey = this.videoModel.statKey;
        setAspectRatio(ratio);
        if (!TextUtils.isEmpty(videoModel.id)) {
            this.playVideoId = videoModel.id;
        }
        // createPresenter reads sourceType, inList and isLive, so they must be set before this
        // call; attachView then lets the presenter inflate its views into this layout.
        createPresenter();
        presenter.attachView(getContext(), this, this.videoModel, this);
    }

    /**
     * If the model's sourceType is SOURCE_WEB (3), a WebVideoPlayer is used. Otherwise the choice is
     * InListVideoPresenter when inList is set and PlayNativeVideoPresenter when it is not. Call
     * setInList before loading the model.
     */
    protected void createPresenter() {
        if (videoModel.sourceType != PlayVideoModel.SOURCE_WEB) {
            if (inList) {
                presenter = new InListVideoPresenter(isLive);
                // The mask is applied right after creation, so a flag set earlier through
                // setShowVideoRoundMask takes effect at this point.
                applyRoundMask();
            } else {
                presenter = new PlayNativeVideoPresenter(isLive);
                // The volume setting applies only to a native presenter created here, and only
                // while volumeSettingPending is true.
                if (volumeSettingPending) {
                    ((PlayNativeVideoPresenter) presenter).setVideoVolumeSetting();
                }
            }
        } else {
            presenter = new WebVideoPlayer();
        }
    }

    private boolean isPresenterFullScreen() {
        return presenter != null && presenter.ismIsFullScreen();
    }

    public void setFullScreen(boolean isFullScreen) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.setFullScreen(isFullScreen);
        }
    }

    public void toggleFullScreen(boolean fullScreen) {
        if (presenter == null) {
            return;
        }
        // Toggles only when the presenter's current state differs from the requested one, so
        // repeated calls with the same value do nothing.
        if (presenter.ismIsFullScreen() == fullScreen) {
            return;
        }
        presenter.toggleFullScreen();
    }

    public void setPlayVideoCallbacks(PlayControlCallbacks callbacks) {
        this.playCallbacks = callbacks;
    }

    public boolean isPlaying() {
        // Status 2 is what this view treats as playing; getPlayerStatus returns -1 when there is
        // no presenter.
        return presenter != null && presenter.getPlayerStatus() == 2;
    }

    public int getPlayerStatus() {
        if (presenter == null) {
            return -1;
        }
        return presenter.getPlayerStatus();
    }

    public void setPlayVideoId(String playVideoId) {
        this.playVideoId = playVideoId;
    }

    public String getPlayVideoId() {
        return this.playVideoId;
    }

    /**
     * 设置视频可以根据系统音量及时改变视频音量，系统默认是一直可以
     */
    public void enableVolumeSetting() {
        volumeSettingPending = true;
    }

    /**
     * 释放播放器，清除内部引用
     */
    public void releasePresenter() {
        // Releases the player before dropping the reference and clears callbacks and model as
        // well; this method does not remove child views, unlike clearPresenter, which removes them
        // without releasing.
        if (presenter != null) {
            presenter.releasePlayer();
            presenter = null;
        }
        playCallbacks = null;
        videoModel = null;
    }

    public void initPlayerOnly() {
        if (presenter == null) {
            return;
        }
        presenter.onlyInitPlayer();
        if (this.listCallbacks != null) {
            this.listCallbacks.onPlayerInit();
        }
    }

    @Override
    public void markVisible() {
        windowVisible = true;
    }

    @Override
    public void markHidden() {
        windowVisible = false;
    }

    /**
     * Order of checks: live video is skipped while the activity is active. Then, if the callbacks
     * call for it, traffic tips are shown instead of playback. Otherwise playback starts, and
     * audio focus is requested when not muted.
     */
    @Override
    public void startPlaying() {
        if (isLive && ActivityStateChecker.isActivityActive(getContext())) {
            return;
        }

        if (presenter == null) {
            return;
        }
        // The flag turns true only when callbacks exist, shouldIntercept returns false for the
        // current window visibility and canPlayOnCurrentNetwork returns true; then tips are shown
        // and the player is not started.
        boolean notInWifi = false;
        if (playCallbacks != null) {
            notInWifi = !playCallbacks.shouldIntercept(windowVisible) && playCallbacks.canPlayOnCurrentNetwork();
        }

        if (notInWifi) {
            //提示流量消耗
            presenter.onShowWifiTips();
        } else {
            // Right after pausePlaying this is false, so startPlayerNoContinue runs once and the
            // flag is restored; otherwise false goes to onVolumeClicked, the player starts, a
            // native presenter is set to show the wait view instead of traffic tips, and the list
            // is told.
            if (continuePlay) {
                presenter.onVolumeClicked(false);
                presenter.startPlayer();
                if (presenter instanceof PlayNativeVideoPresenter) {
                    ((PlayNativeVideoPresenter) presenter).setShowWaitInsteadTraffic(true);
                }
                if (listCallbacks != null) {
                    listCallbacks.onPlayerStart();
                }
            } else {
                presenter.startPlayerNoContinue();
                continuePlay = true;
            }
            // Focus is requested after starting, and not at all while the presenter reports mute.
            if (!isMuted()) {
                requestAudioFocus();
            }
        }
    }

    public void resumeIfPaused() {
        if (presenter == null) {
            return;
        }
        // Native presenters were reset by pausePlaying, so they go through startPlaying again;
        // other types simply resume.
        if (pausedByUser) {
            pausedByUser = false;
            if (presenter instanceof PlayNativeVideoPresenter) {
                startPlaying();
            } else {
                presenter.resumePlayer();
            }
        }
    }

    public void pausePlaying() {
        if (presenter == null) {
            return;
        }
        // Both flags are set before the presenter call, so a following resumeIfPaused or
        // startPlaying takes the paused path.
        pausedByUser = true;
        continuePlay = false;
        if (presenter instanceof PlayNativeVideoPresenter) {
            // A native presenter is reset rather than paused, which also stores its play duration
            // in playDuration.
            resetPresenterPlayer();
        } else {
            presenter.pausePlayer();
        }
    }

    @Override
    public void togglePlayback() {
        if (presenter == null) {
            return;
        }
        boolean notInWifi = false;
        if (playCallbacks != null) {
            // Pauses when callbacks do not intercept and Wi-Fi is not connected, and resumes in
            // every other case, including when no callbacks are set. The choice depends only on
            // these callbacks, not on the current player status.
            notInWifi = !playCallbacks.shouldIntercept(windowVisible) && !playCallbacks.isWifiConnected();
        }

        if (notInWifi) {
            presenter.pausePlayer();
            if (listCallbacks != null) {
                listCallbacks.onPlayerPause();
            }
        } else {
            presenter.resumePlayer();
            if (listCallbacks != null) {
                listCallbacks.onPlayerResume();
            }
        }
        // Focus is requested after either branch unless the presenter is muted.
        if (!isMuted()) {
            requestAudioFocus();
        }
    }

    @Override
    public void stopPlayback() {
        if (presenter == null) {
            return;
        }
        // A native presenter is paused while others are re-initialized, and the list hears
        // onPlayerPause or onPlayerInit to match; audio focus is abandoned in both cases.
        if (presenter instanceof PlayNativeVideoPresenter) {
            presenter.pausePlayer();
            if (listCallbacks != null) {
                listCallbacks.onPlayerPause();
            }
        } else {
            presenter.onlyInitPlayer();
            if (listCallbacks != null) {
                listCallbacks.onPlayerInit();
            }
        }
        abandonAudioFocus();
    }

    @Override
    public void onCallbackAction() {
        if (playCallbacks != null) {
            // The return value is ignored; the call only lets the callbacks react to the current
            // window visibility.
            playCallbacks.shouldIntercept(windowVisible);
        }
    }

    public void exitFullScreen() {
        if (presenter == null) {
            return;
        }
        if (presenter.ismIsFullScreen()) {
            presenter.toggleFullScreen();
        }
    }

    public void resetPresenterPlayer() {
        if (presenter == null) {
            return;
        }
        presenter.resetPlayer();
        // Reads the native presenter's play duration into playDuration after the reset.
        getLastPlayDuration();
    }

    /**
     * 获取最后一次视频播放时长，重置或暂停播放时使用
     */
    public void getLastPlayDuration() {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter playNativePresenter = (PlayNativeVideoPresenter) presenter;
            this.playDuration = playNativePresenter.getPlayDuration();
        }
    }

    public long getCurrentPlayDuration() {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter playNativePresenter = (PlayNativeVideoPresenter) presenter;
            // Overwrites playDuration with the current position, so a later getPlayDuration
            // returns this position until the next reset.
            this.playDuration = playNativePresenter.getCurrentPosition();
        }
        return this.playDuration;
    }

    public long getVideoDuration() {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter playNativePresenter = (PlayNativeVideoPresenter) presenter;
            return playNativePresenter.getVideoDuration();
        }
        // Returned whenever the presenter is not native, including when there is none.
        return 0;
    }

    @Override
    public void onVideoCompleted() {
        // Completion posts the same event code and id as onFullScreenRequested, then tells the
        // list.
        FullScreenEvent fullScreenEvent = new FullScreenEvent(16, this.playVideoId);
        EventBus.getDefault().post(fullScreenEvent);
        if (listCallbacks != null) {
            listCallbacks.onPlayerComplete();
        }
    }

    @Override
    public void onFullScreenRequested() {
        // Code 16 asks the page to switch full screen, with this view's id.
        EventBus.getDefault().post(new FullScreenEvent(16, this.playVideoId));
    }

    @Override
    public void startPlayerNow() {
        if (presenter == null) {
            return;
        }
        // Starts at once, skipping the live, network and continuePlay checks of startPlaying, and
        // requests no audio focus.
        presenter.startPlayer();
        if (listCallbacks != null) {
            listCallbacks.onPlayerStart();
        }
    }

    @Override
    public void onVolumeChanged(boolean isMute) {
        // The mute state goes to the presenter first; focus is then requested only when isMute is
        // true and isPlaying reports status 2, and abandoned otherwise.
        if (presenter != null) {
            presenter.onVolumeClicked(isMute);
        }
        if (isMute && isPlaying()) {
            requestAudioFocus();
        } else {
            abandonAudioFocus();
        }
    }

    public boolean isMuted() {
        if (presenter != null) {
            return presenter.isMute();
        }
        return false;
    }

    @Override
    public void onScreenOff() {
        if (listCallbacks != null) {
            listCallbacks.onScreenOff();
        }
        // Focus is abandoned when the screen turns off; onScreenOn does not request it again.
        abandonAudioFocus();
    }

    @Override
    public void onScreenOn() {
        if (listCallbacks != null) {
            listCallbacks.onScreenOn();
        }
    }

    @Override
    public void onOpenDetail() {
        if (listCallbacks != null) {
            listCallbacks.onDetailButtonClick();
        }
    }

    /**
     * 设置暂停等待状态，非 native 播放器只重新初始化
     *
     * @param isPause 暂停或播放
     */
    public void setPauseWait(boolean isPause) {
        if (presenter == null) {
            return;
        }
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.onPauseWaitPlayer(isPause);
        } else {
            presenter.onlyInitPlayer();
        }
    }

    /**
     * 直接设置宽高比，不重新布局。
     */
    public void setWidthHeightRatio(float widthRatio) {
        widthHeightRatio = widthRatio;
    }

    public View getVideoPreviewImageView() {
        View previewView = null;
        if (presenter != null) {
            previewView = presenter.getVideoPreviewImageView();
        }
        return previewView;
    }

    /**
     * 标记为直播视频
     */
    public void enableLiveVideo() {
        // Has no effect until a native presenter exists, so it has to follow attachVideoModel or
        // loadVideoModel.
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.setIsLiveVideo(true);
        }
    }

    /**
     * 显示或隐藏直播对象的观看进度条
     *
     * @param show true为显示进度条
     */
    public void showLiveVideoProgress(boolean show, int progressValue) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.setShowLiveVideoProgress(show, progressValue);
        }
    }

    /**
     * 标记是否是列表中的视频
     */
    public void setInList(boolean inList) {
        this.inList = inList;
    }

    public void setPlayButtonHidden(boolean hidden) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter playNativePresenter = (PlayNativeVideoPresenter) presenter;
            playNativePresenter.hidePlayButton(hidden);
        }
    }

    public void hideControlsThenShowWait(boolean hideTriggerView, boolean hidePlayButton, boolean hideProgressBar, boolean showWaitView) {
        // Works only with a native presenter; other types return without changes.
        if (!(presenter instanceof PlayNativeVideoPresenter)) {
            return;
        }
        final PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
        nativePresenter.hidePlayButton(hideTriggerView, hidePlayButton, hideProgressBar);
        // The field is read again when the task runs 400 ms later, so it is null-checked a second
        // time before showController(2).
        if (showWaitView && nativePresenter.mPlayControllerView != null) {
            //延时更新控制器视图状态
            nativePresenter.mPlayControllerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativePresenter.mPlayControllerView != null) {
                        nativePresenter.mPlayControllerView.showController(2);
                    }
                }
            }, 400);
        }
    }

    public void setReplayLiveVideo(boolean replay) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.setReplayLiveVideo(replay);
        }
    }

    /**
     * 仅对 native 播放器生效，重置到视频起点
     */
    public void restartPlayer() {
        if (presenter instanceof PlayNativeVideoPresenter) {
            presenter.resetPlayerToStart();
        }
    }

    public void setPlayVideoModel(PlayVideoModel videoModel) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.setPlayVideoModel(videoModel);
        }
    }

    public void updateLeaveAwaitStatus(boolean isFull, boolean isLeiKe) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.setNeedShowLeaveAwaitStatus(isFull, isLeiKe);
        }
    }

    public void onEventMainThread(StateEvent event) {
        if (isLive && ActivityStateChecker.isActivityActive(getContext())) {
            return;
        }

        // Live video while the activity is active is ignored first; after that only loading events
        // act, and only on a native presenter, whose controller view they toggle.
        if (event.loading && presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.toggleControllerView();
        }

    }

    public VideoPresenter<PlayVideoModel> getPresenter() {
        return presenter;
    }

    public void clearPresenter() {
        // Drops the presenter without releasing its player and removes every child view;
        // releasePresenter is the call that releases.
        presenter = null;
        removeAllViews();
    }

    public String getStatUrl() {
        return statUrl;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setVideoStreamDatas(StreamInfoModel streamInfoModel) {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter nativePresenter = (PlayNativeVideoPresenter) presenter;
            nativePresenter.setVideoStreamDatas(streamInfoModel);
        }
    }

    public void setPlayPresenter(VideoPresenter<PlayVideoModel> videoPresenter) {
        // The old presenter is released and all child views removed before the new one attaches
        // with the current videoModel, which is null after releasePresenter. Passing null leaves
        // the view empty.
        if (presenter != null) {
            presenter.releasePlayer();
            presenter = null;
        }
        removeAllViews();
        if (videoPresenter != null) {
            presenter = videoPresenter;
            presenter.attachView(getContext(), this, videoModel, this);
        }
    }

    public boolean hasNoPresenter() {
        return presenter == null;
    }

    public void resetInListState() {
        if (presenter instanceof InListVideoPresenter) {
            InListVideoPresenter inListPresenter = (InListVideoPresenter) presenter;
            inListPresenter.resetState();
        }
    }

    public void setShowVideoRoundMask(boolean showRoundMask) {
        this.showRoundMask = showRoundMask;
        applyRoundMask();
    }

    private void applyRoundMask() {
        // In-list and ad presenters both take the stored flag; other presenter types, or none, are
        // left as they are.
        if (getPresenter() instanceof InListVideoPresenter) {
            InListVideoPresenter inListPresent = (InListVideoPresenter) getPresenter();
            inListPresent.setRoundMaskVisible(showRoundMask);
        } else if (getPresenter() instanceof AdsNativeVideoPresenter) {
            AdsNativeVideoPresenter adsNativeVideoPresenter = (AdsNativeVideoPresenter) getPresenter();
            adsNativeVideoPresenter.setRoundMaskVisible(showRoundMask);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without the flag, events go straight to the normal dispatch.
        if (!disallowIntercept) {
            return super.dispatchTouchEvent(ev);
        }
        // Handle touch event
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当手指落下时，禁止上级父容器拦截事件
                if (getParent() != null) {
                    // The parent is held off from the first touch of the gesture; every branch
                    // still passes the event on to the children.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            // 当手指抬起或手势取消时，允许上级父容器拦截事件
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    public void setDisallowInterceptTouch(boolean disallow) {
        disallowIntercept = disallow;
    }

    /**
     * 视图在屏幕上露出的面积不少于一半
     */
    public boolean isVisibleRatioEnough() {
        Rect rect = new Rect();
        // Returns false when the view is not shown, has zero width or height, or has no visible
        // rect.
        if (!isShown() || getWidth() == 0 || getHeight() == 0 || !getGlobalVisibleRect(rect)) {
            return false;
        }
        // Cross-multiplied to stay in integers. Example: a 100 by 200 view with a visible 100 by
        // 100 part gives 10000 * 2 = 20000 >= 20000, so exactly half counts as enough.
        return rect.width() * rect.height() * 2 >= getWidth() * getHeight();
    }

    public long getVideoCurrentPosition() {
        if (presenter instanceof PlayNativeVideoPresenter) {
            PlayNativeVideoPresenter playNativePresenter = (PlayNativeVideoPresenter) presenter;
            return playNativePresenter.getVideoCurrentPosition();
        }
        return 0;
    }

    /**
     * 正在播放时通知播放器处理网络变化
     */
    public void onEventMainThread(LogoutEvent stateEvent) {
        // Only a presenter reporting status 2 is asked to handle the change.
        if (this.isPlaying()) {
            presenter.handleNetworkChange();
        }
    }
}
