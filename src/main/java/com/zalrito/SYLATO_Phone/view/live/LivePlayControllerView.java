/*
 * Drives the play controls laid over a live video: the play/pause, fullscreen and back buttons, a
 * seek bar, and a panel for switching video streams. The seek bar is fed by touches forwarded from
 * the content area or by horizontal seek gestures. Showing or hiding the controls fades the play
 * button and slides contentView between translationY 0 and 500 in 300 ms animations. The animation
 * is skipped when a toggle comes within 300 ms of the last one. hasVideoStream, set by
 * setVideoStreamDatas, gates the stream button and panel, while changingVideoStream and
 * autoShowEnabled stop animations from revealing controls. While attached, the view takes
 * LiveIndexHolder events from the default EventBus to hide the stream panel.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LivePlayControllerView extends PlayControllerView {
    private View contentView;
    private View streamButton; // 切流按钮
    private LiveVideoStreamView streamView; // 视频切流

    /**
     * Wall-clock time of the last animated show or hide. showController and hideController both
     * compare against it.
     */
    private long lastToggleTime; // 上次更新UI的时间,限制频率

    /**
     * Set true by showController and false by hideController, even when the time throttle skips
     * the animation.
     */
    private boolean touchActive;
    private boolean forwardingToSeekBar; // 当前手势是否转发给进度条
    private boolean hasVideoStream; // 是否存在视频流地址

    protected boolean changingVideoStream; // 是否正在切换流,如果是不自动显示控制条

    private boolean autoShowEnabled = true; // 是否允许自动显示播放按钮


    public LivePlayControllerView(Context context) {
        super(context);
    }

    public LivePlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void initViews() {
        // Inflates the layout into this view itself, so every findViewById below looks up children
        // of this controller.
        inflate(getContext(), R.layout.live_play_controller_layout, this);
        setBackgroundResource(R.color.live_video_play_controller_bg_color);

        streamView = (LiveVideoStreamView) findViewById(R.id.live_controller_video_stream);
        streamButton = findViewById(R.id.live_controller_video_stream_button);
        streamButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks to show the stream panel. The call returns early when no stream data was
                // set or the panel is already visible.
                animateStreamView(true,true);
            }
        });

        contentView = findViewById(R.id.live_play_video_content_view);

        playImageView = (ImageView) findViewById(R.id.controller_play_iv);
        playClickView = playImageView;
        playClickView.setOnClickListener(playClickListener);

        currentTimeView = (TextView) findViewById(R.id.controller_current_tv);
        totalTimeView = (TextView) findViewById(R.id.controller_total_tv);
        progressSeekBar = (SeekBar) findViewById(R.id.controller_progress_seekbar);
        // The seek bar works on a 0 to 1000 scale rather than in milliseconds.
        progressSeekBar.setMax(1000);
        progressSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // Must run after progressSeekBar is assigned, because the touch listener reads the bar's
        // hit rect on every event.
        forwardTouchToSeekBar();

        fullscreenImageView = (ImageView) findViewById(R.id.controller_fullscreen_iv);
        backImageView = (ImageView) findViewById(R.id.controller_back_iv);
        backImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) {
                    return;
                }

                // 发起全屏Event
                EventBus.getDefault().post(new FullScreenEvent(16, null));
                updateFullscreenButton();

            }
        });
        this.fullscreenClickView = this.fullscreenImageView;

        gestureHelper = new ControllerGestureHelper(this);

        if (currentTimeView != null) {
            currentTimeView.setTextColor(getResources().getColor(R.color.white));
        }
        if (totalTimeView != null) {
            totalTimeView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Gestures starting on the content view inside the bar's horizontal span, and up to 50 px above or below
     * it, go to the seek bar. x is made relative to the bar and y moved to its middle. Example:
     * rect left 40, top 200, bottom 240, touch (140, 170) is forwarded as (100, 220).
     */
    private void forwardTouchToSeekBar() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                progressSeekBar.getHitRect(rect);
                // Returning false lets gestures that start outside that band reach other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The decision is made once, on ACTION_DOWN. It is kept in forwardingToSeekBar
                    // for the MOVE and UP events of the same gesture.
                    forwardingToSeekBar = !(progressSeekBar.getVisibility() != View.VISIBLE || event.getY() < rect.top - 50 || event.getY() > rect.bottom + 50
                            || event.getX() < rect.left || event.getX() > rect.right);
                }
                if (!forwardingToSeekBar) {
                    return false;
                }

                float newX = event.getX() - rect.left;
                // The copied event is placed at the bar's vertical middle, so the bar treats it as
                // a hit on the track whatever the finger's height.
                float newy = rect.top + rect.height() / 2;
                // x is clamped to the bar's width, so a drag past either end holds at 0 or at the
                // full width.
                if (newX < 0) {
                    newX = 0;
                } else if (newX > rect.width()) {
                    newX = rect.width();
                }
                MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), newX, newy,
                        event.getMetaState());
                boolean handled = progressSeekBar.onTouchEvent(e);
                // Only the copy obtained above is recycled; the original event stays with the
                // framework.
                e.recycle();
                return handled;
            }
        });
    }

    @Override
    protected void updatePlayButton() {
        if (playImageView == null || player == null) {
            return;
        }

        // A player that is set to play but has already ended shows the start icon.
        boolean isPlaying = player.getPlayWhenReady() && !playEnded;
        if (isPlaying) {
            playImageView.setImageResource(R.drawable.ic_video_pause);
        } else {
            playImageView.setImageResource(R.drawable.ic_video_start);
        }
        updateFullscreenButton();
    }

    @Override
    public void onSeekGesture(MotionEvent event, float motionDistanceX) {
        if (progressSeekBar == null) {
            return;
        }

        Rect rect = new Rect();
        progressSeekBar.getHitRect(rect);
        // 此种获取方式不保证正确性
        int paddingLeft = progressSeekBar.getPaddingLeft();
        int paddingRight = progressSeekBar.getPaddingRight();
        // Track width without padding. For example, a width of 440 with 20 px padding on each side
        // gives 400.
        int progressWidth = progressSeekBar.getWidth() - paddingLeft - paddingRight;

        float newX = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On DOWN the virtual finger starts at the thumb's current spot. Position 30000 of
                // duration 120000 is 25%, so x = 20 + 400 × 0.25 = 120. A zero duration puts it at
                // the left edge.
                long pos = player.getCurrentPosition();
                long duration = player.getDuration();
                float percent = duration == 0 ? 0 : (float) pos / duration;
                newX = paddingLeft + progressWidth * percent;
                seekTouchX = newX;
                setPlayActionVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Later events add the gesture's horizontal distance to the stored x, so the thumb
                // moves by the same number of pixels as the finger.
                newX = seekTouchX + motionDistanceX;
                seekTouchX = newX;
                setPlayActionVisibility(View.GONE);
                break;
        }
        // Clamped to the track, which is 20 to 420 in the example above.
        if (newX < paddingLeft) {
            newX = paddingLeft;
        } else if (newX > progressSeekBar.getPaddingLeft() + progressWidth) {
            newX = progressSeekBar.getPaddingLeft() + progressWidth;
        }

        float newy = rect.top + rect.height() / 2;
        MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), newX, newy,
                event.getMetaState());
        progressSeekBar.onTouchEvent(e);
        e.recycle();

        // When the gesture ends, the controls are shown again, with 2 passed as the delay.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            showController(2);
            setPlayActionVisibility(View.GONE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation can change fullscreen state, so the icons are
        // refreshed.
        updateFullscreenButton();
    }


    @Override
    protected void refreshProgress() {
        // do nothing for live
    }

    @Override
    protected void refreshExtraViews() {
        // do nothing for live
    }


    @Override
    public void updateFullscreenButton() {
        // Does nothing until fullScreenControl and both image views have been set.
        if (fullscreenImageView == null || fullScreenControl == null || backImageView == null) {
            return;
        }

        if (fullScreenControl.isFullScreen()) {
            fullscreenImageView.setImageResource(R.drawable.ic_live_video_fullscreen_shrink);
            backImageView.setVisibility(View.VISIBLE);
        } else {
            fullscreenImageView.setImageResource(R.drawable.ic_live_video_fullscreen_stretch);
            backImageView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showController(int delay) {
        // super.showController always runs, but the slide and fade run only when more than 300 ms
        // have passed since the last toggle. For example, calls at 1000 and 1200 ms animate only
        // once.
        touchActive = true;
        super.showController(delay);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastToggleTime <= 300) {
            return;
        }

        lastToggleTime = currentTimeMillis;
        animateControls(true);
    }

    @Override
    public void hideController() {
        // Unlike showController, a hide within 300 ms of the last toggle also skips
        // super.hideController, so the base class state stays unchanged.
        touchActive = false;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastToggleTime <= 300) {
            return;
        }

        lastToggleTime = currentTimeMillis;
        super.hideController();
        animateControls(false);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration is tied to attachment, so LiveIndexHolder events reach this view only while
        // it is in a window, and the bus drops its reference on detach.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    // 延时更新UI状态
    public void onEventMainThread(LiveIndexHolder event) {

        // 直播页面不可见无需处理
        if (ActivityStateChecker.isActivityActive(getContext())) {
            return;
        }

        float y = ViewHelper.getTranslationY(contentView);

        // 默认切换至视频
        boolean fullImage = event.getIndex() == -1 && y == 500;
        animateStreamView(false,fullImage);

        // The button is also set directly here, because animateStreamView does nothing when the
        // panel is already hidden.
        if (streamButton != null && hasVideoStream) {
            streamButton.setVisibility(fullImage ? View.VISIBLE : View.GONE);
        }
    }

    private void animateControls(final boolean visible) {

        // 1、设置背景色
        if (visible) {
            setBackgroundResource(R.color.live_video_play_controller_bg_color);
        } else {
            setBackgroundResource(R.color.transparent);
        }

        // 2、animator
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        // The current play-button alpha and content offset decide below whether anything needs
        // animating. A part already in the target state gets no animator.
        float startAlpha = ViewHelper.getAlpha(playImageView);
        float y = ViewHelper.getTranslationY(contentView);

        // a、处理播放暂停按钮的淡入淡出效果
        if (startAlpha != (visible ? 1 : 0)) {
            if (!visible || !changingVideoStream) { // 如果正在切换流则不全部显示
                if (!visible || autoShowEnabled) { // 如果不允许自动显示则不动画
                    ObjectAnimator animator = ObjectAnimator.ofFloat(playImageView, "alpha", visible ? 0.0f : 1.0f, visible ? 1.0f : 0.0f);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The button becomes VISIBLE at the start of a fade-in and GONE at the
                            // end of a fade-out, so it takes no touches while hidden.
                            if (visible && playImageView != null) {
                                playImageView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!visible && playImageView != null) {
                                playImageView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorList.add(animator);
                }
            }
        }

        // b、 隐藏流
        if (visible) {
            // Showing the controls drops the stream panel at once, without a fade.
            streamView.setVisibility(View.GONE);
        }

        // c、处理底部进度条、返回按钮、切换按钮的上移下移效果
        if (y != (visible ? 0 : 500)) {
            if (!visible || !changingVideoStream) { // 如果正在切换流则不全部显示

                ObjectAnimator objectAnimatorY =
                        ObjectAnimator.ofFloat(contentView, "translationY", visible ? 500.0f : 0.0f, visible ? 0.0f : 500.0f);

                animatorList.add(objectAnimatorY); // 底部按钮上移

                ObjectAnimator alpha = ObjectAnimator.ofFloat(backImageView, "alpha", visible ? 0.0f : 1.0f, !visible ? 0.0f : 1.0f);

                animatorList.add(alpha); // 返回按钮显隐

                // While the controls are hidden, the stream button stays visible whenever stream
                // data exists, so stream switching can still be reached.
                if (!visible && hasVideoStream) {
                    streamButton.setVisibility(View.VISIBLE);
                } else {
                    streamButton.setVisibility(View.GONE);
                }
            }
        }

        // All chosen animators play together over 300 ms. When none were chosen, nothing starts.
        if (animatorList.size() > 0) {
            animatorSet.playTogether(animatorList);
            animatorSet.setDuration(300).start();
        }

    }

    /**
     * 切流View的显隐动画, stime 表示隐藏后是否显示切流按钮
     */
    private void animateStreamView(final boolean showedStreamView, final boolean stime) {

        if (streamView == null) {
            return;
        }

        // 1、无切流则直接返回
        if (showedStreamView && !hasVideoStream) {
            return;
        }

        // 2、view已显示而再显示，或未显示而隐藏，直接返回
        float endAlpha = showedStreamView ? 0.0f : 1.0f;
        float tempAlpha = showedStreamView ? 1.0f : 0.0f;

        if (showedStreamView && streamView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!showedStreamView && streamView.getVisibility() != View.VISIBLE) {
            return;
        }

        // 3、动画 & Listener
        ObjectAnimator animator = ObjectAnimator.ofFloat(streamView, "alpha", endAlpha, tempAlpha);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // At the start of a show, the button is hidden and the panel made visible, so the
                // fade-in can be seen.
                if (showedStreamView && streamButton != null) {
                    streamButton.setVisibility(View.GONE); // 显示streamView时，button需要是隐藏状态
                }
                if (showedStreamView && streamView != null) {
                    streamView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // 隐藏streamView时：如果有视频流hasVideoStream，则显示streamButton
                if (!showedStreamView && streamButton != null && hasVideoStream) {

                    if(stime){
                        streamButton.setVisibility(View.VISIBLE);
                    }
                }
                if (streamView != null) {
                    streamView.setVisibility(showedStreamView ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300).start();

    }

    /**
     * 有无切流 datas
     */
    public void setVideoStreamDatas(StreamInfoModel datas) {

        // 是否显示切流按钮
        if (datas != null) {
            // Non-null data fills the panel and shows the button. Null also hides an open panel,
            // so no stale stream list stays on screen.
            streamView.setDatas(datas);
            streamButton.setVisibility(View.VISIBLE);
            hasVideoStream = true;
        } else {
            hasVideoStream = false;
            streamButton.setVisibility(View.GONE);
            streamView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否正在切流通知
     */
    public void setChangeVideoStream(boolean show) {

        // animateControls reads this flag and stops the controls from being revealed while it is
        // true.
        this.changingVideoStream = show;
    }

    /**
     * 设置自动显示开关, animate 为 true 时同时更新播放按钮的显隐
     */
    public void setAutoShowEnabled(boolean enabled, boolean animate) {

        autoShowEnabled = enabled;
        if (animate) {
            // Applies the change to the play button at once through the base class, rather than
            // waiting for the next show.
            setPlayActionVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }
}
