/*
 * Overlays a video player with a preview image, play, retry and replay buttons, time labels, a
 * loading spinner and a wifi tip, and switches which of them show according to an integer status.
 * Callers pass a status to setShutterStatus, which stores it and runs applyShutterStatus, either
 * at once or later through DelayedRefresh when the status reaches 32 after having been 8. Each
 * status installs a ShutterClickListener carrying an action code, and the listener drives
 * PlayVideoAttachListener, static flags on ArticleVideoPlayController, EventBus or
 * WebShutterCallbacks. Delayed runnables show the loading spinner and post a LiveIndexHolder
 * event, and release cancels them and drops the views.
 */
package com.zalrito.SYLATO_Phone.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockVideoClickPlayEvent;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.live.LiveIndexHolder;
import com.zalrito.SYLATO_Phone.GlideProvider;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayVideoShutterView extends RelativeLayout {

    /**
     * Shown only in status 4; its own listener from initViews runs the action 32 path.
     */
    @NonNull
    protected ImageView playRetryIv;

    /**
     * Visible only in status 4096 when the view is not live.
     */
    @NonNull
    protected ImageView playReplayIv;

    @NonNull
    protected ImageView playPreviewIv;          // 预览图

    @NonNull
    protected VideoLoadingView loadingView;
    /**
     * Created once by showLoadingDelayed and reused, so removeCallbacks can cancel the earlier
     * post of the same instance.
     */
    protected Runnable showLoadingTask; //延时显示loading任务
    protected final long loadingDelayMs = 150; //预览图到显示loading延时时间

    /**
     * Visible in statuses 128 and, when live, 2 and 4096; size set by setWaitIconSize, toggled by
     * setWaitIconVisible.
     */
    @NonNull
    protected ImageView playWaitIv;          // 播放按钮

    /**
     * Shown in status 2 when not live; setPreviewTimeDescribe writes the same text into both
     * labels.
     */
    @NonNull
    protected TextView playTimeTv;           // 视频播放总时长
    /**
     * Shown only in status 128, and hidden again by the action 16384 click.
     */
    @NonNull
    protected TextView totalTimeTv;           // 视频播放总时长

    /**
     * Shown by status 2048 and by the action 16384 click; hidden when actions 65536, 8192 or 32768
     * start playback.
     */
    @NonNull
    protected ImageView wifiTipIv;


    /**
     * Visible in statuses 8, 2 and 4096, hidden in the others that set it.
     */
    @NonNull
    protected View previewShape;

    /**
     * May be null; every click branch that uses it checks for null first.
     */
    protected PlayVideoAttachListener innerCallbacks;

    protected WebShutterCallbacks webCallbacks;

    /**
     * Starts at 8, so the applyShutterStatus call inside initViews shows the spinner on a fresh
     * view.
     */
    protected int shutterStatus = 8;  // 当前的状态

    /**
     * URL last passed to setPreviewImage; blocks reloading the same URL and is reloaded by
     * setPreviewIvSource(2).
     */
    protected String previewImageUrl;

    /**
     * One-shot switch: when false, the next entry into status 32 skips the delayed spinner and
     * resets this to true.
     */
    private boolean showBufferLoading = true;
    /**
     * Read only in statuses 2 and 4096, so setLive takes effect the next time one of them is
     * applied.
     */
    private boolean live = false;
    /**
     * Posts LiveIndexHolder(-1) on the default EventBus; setShutterStatus schedules it for
     * statuses 1024 and 4.
     */
    private Runnable liveStatusTask;

    public PlayVideoShutterView(Context context) {
        super(context);
        initViews();
    }

    public PlayVideoShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Shared by both constructors; field initializers have already run, so shutterStatus is 8 and
     * refreshTask exists here.
     */
    protected void initViews(){
        inflate(getContext(), R.layout.play_shutter_layout, this);

        playWaitIv = (ImageView)findViewById(R.id.shutter_wait);
        playRetryIv = (ImageView)findViewById(R.id.shutter_retry);
        playReplayIv = (ImageView) findViewById(R.id.shutter_replay);
        playTimeTv = (TextView)findViewById(R.id.shutter_time);
        totalTimeTv = (TextView) findViewById(R.id.controller_total_tv);
        loadingView = (VideoLoadingView)findViewById(R.id.shutter_progressBar);
        playPreviewIv = (ImageView)findViewById(R.id.shutter_preview);
        wifiTipIv = (ImageView)findViewById(R.id.shutter_wifi_tip_iv);
        previewShape = findViewById(R.id.shutter_preview_shape);

        playRetryIv.setOnClickListener(new ShutterClickListener(32, this));
        applyShutterStatus();

        if (liveStatusTask == null) {
            liveStatusTask = new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LiveIndexHolder(-1));
                }
            };
        }
    }

    /**
     * 根据是否全屏切换播放按钮尺寸
     */
    public void setWaitIconSize(boolean isFullScreen) {
        // Picks the normal or the fullscreen dimension, e.g. fullscreen true uses
        // play_video_shutter_layout_btn_fullscreen_size.
        int waitSize = getContext().getResources().getDimensionPixelSize(R.dimen.play_video_shutter_layout_btn_size);
        if (isFullScreen) {
            waitSize = getContext().getResources().getDimensionPixelSize(R.dimen.play_video_shutter_layout_btn_fullscreen_size);
        }
        // The existing layout params are changed in place and no requestLayout is made here, so
        // the new size shows on the next layout pass.
        ViewGroup.LayoutParams params = playWaitIv.getLayoutParams();
        params.height = waitSize;
        params.width = waitSize;
    }

    /**
     * Sets every child for the current status; a status value with no case leaves the views as
     * they are.
     */
    protected void applyShutterStatus(){
        // release nulls playPreviewIv, so after release this method and any pending DelayedRefresh
        // change nothing.
        if(playPreviewIv==null){
            return;
        }

        switch (shutterStatus){
            case 1:
                //隐藏所有控件和遮罩
                playReplayIv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playPreviewIv.setVisibility(View.GONE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.GONE);
                setVisibility(View.GONE);
                setOnClickListener(null);
                break;
            // Same as status 1 but also clears the background.
            case 16:
                //隐藏所有控件和遮罩，清除背景
                playReplayIv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playPreviewIv.setVisibility(View.GONE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.GONE);
                setOnClickListener(null);
                setBackgroundResource(0);
                setVisibility(View.GONE);
                break;
            // Keeps the overlay visible with a spinner and the preview shape, but with no
            // background.
            case 8:
                //显示loading，隐藏所有按钮
                setVisibility(View.VISIBLE);
                playWaitIv.setVisibility(View.GONE);
                playReplayIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playPreviewIv.setVisibility(View.GONE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                setLoadingVisible(true);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.VISIBLE);
                setOnClickListener(null);

                setBackgroundResource(0);
                break;
            // Does not hide the spinner, so one already showing, for example from status 8, stays
            // up; the empty ShutterClickListener keeps the overlay clickable while ignoring taps.
            case 32:
                //延时显示loading，隐藏其余控件，点击不做处理
                playReplayIv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playPreviewIv.setVisibility(View.GONE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                if (showBufferLoading) {
                    showLoadingDelayed(loadingDelayMs);
                }else{
                    showBufferLoading = true;
                }
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.GONE);
                setOnClickListener(new ShutterClickListener());

                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                break;
            case 4:
                //显示重试按钮
                playReplayIv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playPreviewIv.setVisibility(View.GONE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.VISIBLE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.GONE);
                setOnClickListener(null);

                setBackgroundResource(R.color.black);
                setVisibility(View.VISIBLE);
                break;
            // Touches only four children and the listener; the other children keep what the
            // previous status set, and a tap starts playback at once via action 8192.
            case 2048:
                //显示wifi提醒
                setVisibility(View.VISIBLE);
                wifiTipIv.setVisibility(View.VISIBLE);
                playReplayIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.GONE);
                setOnClickListener(new ShutterClickListener(8192, this));
                break;
            case 4096:
            case 2:
                //显示预览图；直播时显示播放按钮，4096 时显示重播按钮，否则显示时长
                playPreviewIv.setVisibility(View.VISIBLE);
                // Reloads the remembered preview URL in case status 64 or 1024 replaced it with a
                // local drawable.
                setPreviewIvSource(2);
                int playTime = !live && 4096 != shutterStatus ? View.VISIBLE : View.GONE;
                int playWait = live ? View.VISIBLE : View.GONE;
                int replay = !live && 4096 == shutterStatus ? View.VISIBLE : View.GONE;
                playReplayIv.setVisibility(replay);
                playWaitIv.setVisibility(playWait);
                playTimeTv.setVisibility(playTime);
                totalTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.VISIBLE);
                int action = 4096 == shutterStatus ? 32768 : 32;
                setOnClickListener(new ShutterClickListener(action, this));

                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                break;
            case 128:
                //显示预览图、播放按钮和总时长
                playReplayIv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.VISIBLE);
                totalTimeTv.setVisibility(View.VISIBLE);
                playPreviewIv.setVisibility(View.VISIBLE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.GONE);
                // When play is allowed the first tap shows the wifi tip (action 16384); otherwise
                // a tap starts playback directly (action 8192).
                if (ArticleVideoPlayController.isPlayAllowed()) {
                    setOnClickListener(new ShutterClickListener(16384, this));
                } else {
                    setOnClickListener(new ShutterClickListener(8192, this));
                }

                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                setPreviewIvSource(2);
                break;
            case 64:
                //预览图显示 live_leave_wait
                playReplayIv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playPreviewIv.setVisibility(View.VISIBLE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.GONE);
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                setPreviewIvSource(64);
                setOnClickListener(null);
                break;
            case 1024:
                //预览图显示 live_stream_pause
                playReplayIv.setVisibility(View.GONE);
                playWaitIv.setVisibility(View.GONE);
                totalTimeTv.setVisibility(View.GONE);
                playPreviewIv.setVisibility(View.VISIBLE);
                playTimeTv.setVisibility(View.GONE);
                playRetryIv.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                wifiTipIv.setVisibility(View.GONE);
                previewShape.setVisibility(View.GONE);
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(View.VISIBLE);
                setPreviewIvSource(1024);
                setOnClickListener(null);
                break;
        }
    }

    /**
     * 控制播放按钮的显示,但整个遮罩层都是可点击的,隐藏按钮时同时清理点击事件
     * @param hideIcon boolean true,隐藏按钮,点击穿透;false,显示按钮
     */
    public void setWaitIconVisible(boolean hideIcon) {
        // Null only after release has run.
        if(playWaitIv == null){
            return;
        }
        if (hideIcon) {
            playWaitIv.setVisibility(View.GONE);
            setOnClickListener(null);
        } else {
            playWaitIv.setVisibility(View.VISIBLE);
            setOnClickListener(new ShutterClickListener(32, this));
        }
    }

    /**
     * 是否显示缓冲等待大转圈
     * @param showBufferLoadingParam boolean true显示,否则不显示
     */
    public void setShowBufferLoading(boolean showBufferLoadingParam) {
        this.showBufferLoading = showBufferLoadingParam;
    }

    /**
     * 设置预览图片
     */
    public void setPreviewImage(String drawablePath){
        // Null, empty or unchanged URLs are ignored; the URL is stored before the
        // destroyed-Activity check, so a repeat call with that URL is skipped even if no load
        // started.
        if(playPreviewIv != null && !TextUtils.isEmpty(drawablePath) && !drawablePath.equals(previewImageUrl)) {
            previewImageUrl = drawablePath;
            // Avoids starting a Glide load for an Activity that is already destroyed.
            if(getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()){
                return;
            }
            GlideProvider.with(getContext()).load(drawablePath).error(R.drawable.sns_load_pic_err).into(playPreviewIv);
        }
    }

    /**
     * The same text goes into both labels; which one is visible depends on the status.
     */
    public void setPreviewTimeDescribe(String timeDescribe){
        playTimeTv.setText(timeDescribe);
        totalTimeTv.setText(timeDescribe);
    }

    protected void setPreviewIvSource(int sourceId){
        switch (sourceId){
            case 2:
                // Nulling the field first lets setPreviewImage pass its same-URL check and load
                // the image again.
                if (!TextUtils.isEmpty(previewImageUrl)) {
                    String playPreviewImagePath = previewImageUrl;
                    previewImageUrl = null; // 清空一下!
                    setPreviewImage(playPreviewImagePath);
                }
                break;
            case 64:
                // ImageLoaderHelper.clear runs and both bitmap and drawable are reset before the
                // local resource is set.
                ImageLoaderHelper.clear(playPreviewIv);
                playPreviewIv.setImageBitmap(null);
                playPreviewIv.setImageDrawable(null);
                playPreviewIv.setImageResource(R.drawable.live_leave_wait);
                break;
            case 1024:
                ImageLoaderHelper.clear(playPreviewIv);
                playPreviewIv.setImageBitmap(null);
                playPreviewIv.setImageDrawable(null);
                playPreviewIv.setImageResource(R.drawable.live_stream_pause);
                break;
        }
    }

    /**
     * Pairs visibility with starting or stopping the spinner's animation; does nothing once
     * release has nulled loadingView.
     */
    public void setLoadingVisible(boolean visible){
        if(loadingView==null){
            return;
        }

        if(visible) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
        }else{
            loadingView.setVisibility(GONE);
            loadingView.stopAnimation();
        }
    }

    protected void showLoadingDelayed(long delay) {
        if (loadingView == null) {
            return;
        }
        if (showLoadingTask == null) {
            showLoadingTask = new Runnable() {
                @Override
                public void run() {
                    // The status is checked when the task runs. If the status has left 32 in the
                    // meantime, the loading view stays hidden.
                    if (shutterStatus == 32) {
                        setLoadingVisible(true);
                    }
                }
            };
        }
        // Removing first keeps at most one pending post and restarts the delay, e.g. two entries
        // into 32 at 0 and 100 ms show the spinner at 250 ms.
        removeCallbacks(showLoadingTask);
        postDelayed(showLoadingTask, delay);
    }

    public void setShutterStatus(int shutterStatus) {
        // Posted 600 ms ahead on every call with 1024 or 4, even when the status does not change.
        if ((shutterStatus == 1024 || shutterStatus == 4) && liveStatusTask != null) {
            postDelayed(liveStatusTask, 600);

        }
        // Setting the current status again changes nothing beyond the live task above.
        if(this.shutterStatus!=shutterStatus){
            // Must run before the assignment because delayRefreshIfNeed reads the old status.
            delayRefreshIfNeed(shutterStatus);
            this.shutterStatus = shutterStatus;
            removeCallbacks(refreshTask);
            // Trace: 8 to 32 sets pending, so the views keep the status 8 look for 800 ms; if
            // status becomes 2 within that time, the task is reposted and 2 appears 800 ms after
            // that call.
            if (refreshPending.get()) {
                postDelayed(refreshTask, refreshDelay);
            } else {
                applyShutterStatus();
            }
        }
    }

    /**
     * Hook for subclasses, called first on every action 32 tap.
     */
    protected void onReplayClick() {
        //do nothing
    }

    public void setPlayVideoInnerCallbacks(PlayVideoAttachListener innerCallbacks){
        this.innerCallbacks = innerCallbacks;
    }

    public void setPlayWebShutterCallbacks(WebShutterCallbacks webCallbacks){
        this.webCallbacks = webCallbacks;
    }

    /**
     * 释放预览图、loading、点击事件及延时任务
     */
    public void release(){
        // Clearing the weak reference makes an already queued run return early; refreshTask stays
        // null afterwards.
        if(refreshTask != null){
            removeCallbacks(refreshTask);
            refreshTask.getViewRef().clear();
            refreshTask = null;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopAnimation();
            // With loadingView null, setLoadingVisible and showLoadingDelayed become no-ops.
            loadingView = null;
        }
        if (null != playPreviewIv) {
            ImageLoaderHelper.clear(playPreviewIv);
            playPreviewIv.setImageDrawable(null);
            playPreviewIv.setBackgroundResource(0);
            // With playPreviewIv null, applyShutterStatus returns at once, so later status changes
            // have no visible effect.
            playPreviewIv = null;
        }
        if (playRetryIv != null) {
            playRetryIv.setOnClickListener(null);
        }
        // The task is only removed, not nulled, so showLoadingDelayed would reuse it but returns
        // early now that loadingView is null.
        if (showLoadingTask != null) {
            removeCallbacks(showLoadingTask);
        }
        if (liveStatusTask != null) {
            removeCallbacks(liveStatusTask);
            liveStatusTask = null;
        }
        setOnClickListener(null);
    }

    /**
     * Returns null after release.
     */
    public ImageView getPlayPreviewIv() {
        return playPreviewIv;
    }

    public int getShutterStatus() {
        return shutterStatus;
    }

    /**
     * Set by delayRefreshIfNeed and cleared by DelayedRefresh after it applies the status; while
     * true, every status change is deferred.
     */
    private AtomicBoolean refreshPending = new AtomicBoolean(false);
    /**
     * Becomes true when the view leaves status 8 and stays true until a change to 32 uses it.
     */
    private boolean wasErrorShown = false;
    /**
     * 800 ms in total between a deferred status change and its display.
     */
    private static final long refreshDelay = 200 + 600;

    // 从状态 8 之后首次切到 32 时，延时刷新界面
    private void delayRefreshIfNeed(int nextStatus) {
        // Trace 8 to 2 to 32: the first change sets wasErrorShown, the later change to 32 finds it
        // and sets refreshPending.
        int curStatus = this.shutterStatus;
        if (curStatus == 8) {
            wasErrorShown = true;
        }
        if (wasErrorShown && nextStatus == 32) {
            refreshPending.lazySet(true);
            wasErrorShown = false;
        }
    }

    /**
     * Recreated only with the view; release sets it to null.
     */
    private DelayedRefresh refreshTask = new DelayedRefresh(this);
    /**
     * A static class with a weak reference, so a queued post holds no strong reference to the view
     * and run returns if the view is gone.
     */
    private static final class DelayedRefresh implements Runnable {
        private final WeakReference<PlayVideoShutterView> viewRef;
        private DelayedRefresh(PlayVideoShutterView playVideoShutterView) {
            viewRef = new WeakReference<PlayVideoShutterView>(playVideoShutterView);
        }
        @Override
        public void run() {
            PlayVideoShutterView playVideoShutterView = viewRef.get();
            if (playVideoShutterView == null) {
                return;
            }
            // Applies whatever status is current when it runs, then clears pending so the next
            // change applies at once.
            playVideoShutterView.applyShutterStatus();
            playVideoShutterView.refreshPending.lazySet(false);
        }

        public WeakReference<PlayVideoShutterView> getViewRef() {
            return viewRef;
        }
    }

    /**
     * Carries one action code; the view is held weakly so a stored listener does not keep it
     * alive.
     */
    public static class ShutterClickListener implements OnClickListener {
        private final int action;
        private final boolean disabled;

        private WeakReference<PlayVideoShutterView> viewRef;

        public ShutterClickListener(int action, PlayVideoShutterView playVideoShutterView){
            viewRef = new WeakReference<PlayVideoShutterView>(playVideoShutterView);
            this.action = action;
            this.disabled = false;
        }

        /**
         * Used in status 32: the overlay stays clickable but taps do nothing.
         */
        public ShutterClickListener(){
            this.action = -1;
            this.disabled = true;
        }

        @Override
        public void onClick(View v) {
            // viewRef is null only for the no-argument constructor.
            if(disabled || viewRef == null){
                return;
            }
            PlayVideoShutterView playVideoShutterView = viewRef.get();
            if(playVideoShutterView==null){
                return;
            }
            switch (action){
                // First tap only shows the tip and swaps in an 8192 listener, so the second tap
                // starts playback.
                case 16384:
                    //显示wifi提醒，下次点击再播放
                    playVideoShutterView.wifiTipIv.setVisibility(View.VISIBLE);
                    playVideoShutterView.totalTimeTv.setVisibility(View.GONE);
                    playVideoShutterView.playWaitIv.setVisibility(View.GONE);
                    playVideoShutterView.setOnClickListener(new ShutterClickListener(8192, playVideoShutterView));
                    ArticleVideoPlayController.setPlayAllowed(false);
                    ArticleVideoPlayController.setWaitInsteadTraffic(false);
                    return;
                // Sets both flags, then falls through to the 8192 and 32768 branch to start
                // playback.
                case 65536:
                    ArticleVideoPlayController.setPlayAllowed(true);
                    ArticleVideoPlayController.setWaitInsteadTraffic(false);
                case 8192:
                case 32768:
                    playVideoShutterView.wifiTipIv.setVisibility(View.GONE);
                    if(playVideoShutterView.innerCallbacks!=null){
                        // markVisible runs before startPlayerNow in the 65536, 8192 and 32768
                        // actions.
                        playVideoShutterView.innerCallbacks.markVisible();
                        playVideoShutterView.innerCallbacks.startPlayerNow();
                    }
                    break;
                case 32:
                    playVideoShutterView.onReplayClick();
                    if(playVideoShutterView.innerCallbacks!=null){
                        playVideoShutterView.innerCallbacks.markVisible();
                        playVideoShutterView.innerCallbacks.startPlaying();
                        playVideoShutterView.innerCallbacks.markHidden();
                    }
                    // The event and the web callback run even when innerCallbacks is null.
                    EventBus.getDefault().post(new FlockVideoClickPlayEvent());
                    if (playVideoShutterView.webCallbacks != null) {
                        playVideoShutterView.webCallbacks.onWebShutterClick();
                    }
                    break;
                case 1024:
                    // Asks the player callbacks to toggle between playing and paused.
                    if (playVideoShutterView.innerCallbacks != null) {
                        playVideoShutterView.innerCallbacks.togglePlayback();
                    }
                    break;
            }
        }
    }

    /**
     * Call before setShutterStatus; the flag is only read when status 2 or 4096 is applied.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    public ImageView getPlayWaitIv() {
        return playWaitIv;
    }

    /**
     * Returns the time label typed as a plain View.
     */
    public View getPlayTimeTv() {
        return playTimeTv;
    }

    public ImageView getPlayRetryIv() {
        return playRetryIv;
    }

    /**
     * Invoked only by the action 32 tap, after the click event is posted.
     */
    public interface WebShutterCallbacks{
        void onWebShutterClick();
    }
}
