/*
 * Draws the controls for an embedded ad video: play, volume, full-screen and a detail label, all
 * from ads_play_controller_layout. Taps are resolved in dispatchTouchEvent on ACTION_UP by testing
 * each control's hit rectangle, enlarged by touchMargin, in a fixed order so that only the first
 * match acts. Volume keeps two flags: the current state, which code may change, and the user's
 * last choice, which restoreUserVolume returns to. The detail and full-screen buttons are shown or
 * hidden from the EmbedVideoModel, and a detail tap either routes the button's open info and sends
 * its click stat, or falls back to an AdVideoHelper transition.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.view.advert.AdVideoHelper;
import com.zalrito.SYLATO_Phone.view.components.RoundBubbleTextView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

import java.util.List;

public class AdsPlayControllerView extends PlayControllerView {

    /**
     * Passed to AdVideoHelper.startTransition only when the detail button has no open info.
     */
    private PlayVideoShutterView shutterView;

    private ImageView volumeView;

    private RoundBubbleTextView detailView;

    private EmbedVideoModel embedVideoModel;

    /**
     * Current volume state shown by the icon and reported to controlListener.
     */
    private boolean volumeOn = true;

    /**
     * Last state chosen by the user's tap; setVolumeOn leaves it alone so restoreUserVolume can
     * return to it.
     */
    private boolean userVolumeOn = true;

    /**
     * Pixels added on every side of each control's hit rectangle.
     */
    private int touchMargin = 0;

    public AdsPlayControllerView(Context context) {
        super(context);
    }

    public AdsPlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.ads_play_controller_layout, this);
        this.playImageView = (ImageView) findViewById(R.id.ads_controller_play_iv);
        this.volumeView = (ImageView) findViewById(R.id.ads_controller_volume_iv);
        this.fullscreenImageView = (ImageView) findViewById(R.id.ads_controller_fullscreen_iv);
        this.detailView = (RoundBubbleTextView) findViewById(R.id.ads_controller_detail_tv);
        this.detailView.setBgColor(getResources().getColor(R.color.native_video_detail_bg_color));
        this.detailView.setNeedCircle(false);
        this.detailView.setNeedLayoutBottomMargin(false);
        this.detailView.setCanAutoScaleWidth(true);
        // gestureHelper is a field of the parent class.
        this.gestureHelper = new ControllerGestureHelper(this);
        this.volumeOn = true;
        updateVolumeIcon();
        this.touchMargin = getResources().getDimensionPixelOffset(R.dimen.icon_touch_delegate_margin);
        // The empty listener makes the view clickable, so it keeps receiving the touch stream up
        // to ACTION_UP.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The tap is handled before normal dispatch, which still runs afterwards. Only the
        // position of the up event is checked, so a press that starts elsewhere and is released
        // over a control still counts.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp((int) motionEvent.getX(), (int) motionEvent.getY());
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * One Rect is reused for every control; getHitRect overwrites it each time, so the margin
     * added by the previous check does not carry over.
     */
    private void handleTouchUp(int x, int y) {
        Rect rect = new Rect();
        // Checked in order play, volume, full-screen, detail. When enlarged areas overlap, the
        // earlier control wins.
        if (this.playImageView != null) {
            this.playImageView.getHitRect(rect);
            if (isInTouchArea(rect, x, y)) {
                togglePlayPause();
                return;
            }
        }
        if (this.volumeView != null) {
            this.volumeView.getHitRect(rect);
            if (isInTouchArea(rect, x, y)) {
                toggleVolume();
                return;
            }
        }
        if (this.fullscreenImageView != null) {
            this.fullscreenImageView.getHitRect(rect);
            if (isInTouchArea(rect, x, y)) {
                // A full-screen hit with no control set still returns, so the detail button is not
                // checked.
                if (this.fullScreenControl != null) {
                    this.fullScreenControl.toggleFullScreen();
                    return;
                }
                return;
            }
        }
        if (this.detailView != null) {
            this.detailView.getHitRect(rect);
            if (isInTouchArea(rect, x, y)) {
                openDetail();
            }
        }
    }

    // 点击区域向四周扩大 touchMargin
    private boolean isInTouchArea(Rect rect, int x, int y) {
        if (rect == null) {
            return false;
        }
        // Example: with touchMargin 10, a hit rect of (100,100,140,140) becomes (90,90,150,150),
        // so a tap at (95,145) counts. The passed Rect is changed in place.
        rect.left -= this.touchMargin;
        rect.right += this.touchMargin;
        rect.top -= this.touchMargin;
        rect.bottom += this.touchMargin;
        return rect.contains(x, y);
    }

    public void setShutterView(PlayVideoShutterView playVideoShutterView) {
        this.shutterView = playVideoShutterView;
    }

    @Override
    public void setFullScreenControl(FullScreenControl fullScreenControl) {
        this.fullScreenControl = fullScreenControl;
    }

    @Override
    public void updateFullscreenButton() {
        // The icon depends on the control's isFullScreen answer and is left unchanged when either
        // the view or the control is null.
        if (this.fullscreenImageView != null && this.fullScreenControl != null) {
            if (this.fullScreenControl.isFullScreen()) {
                this.fullscreenImageView.setImageResource(R.drawable.ic_ads_video_fullscreen_shrink);
            } else {
                this.fullscreenImageView.setImageResource(R.drawable.ic_ads_video_fullscreen_stretch);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    protected void updatePlayButton() {
        if (this.playImageView != null && this.player != null) {
            // The pause icon is shown only while the player wants to play and has not ended. An
            // ended video shows the start icon even when playWhenReady is still true.
            if (this.player.getPlayWhenReady() && !this.playEnded) {
                this.playImageView.setImageResource(R.drawable.ic_ads_video_pause);
            } else {
                this.playImageView.setImageResource(R.drawable.ic_ads_video_start);
            }
        }
    }

    public void setVolumeOn(boolean volumeOn) {
        // Used for changes made by code: it acts only on a real change and does not update
        // userVolumeOn.
        if (this.volumeOn != volumeOn) {
            this.volumeOn = volumeOn;
            applyVolume(this.volumeOn);
        }
    }

    public void restoreUserVolume() {
        // Example: the user turned sound off (userVolumeOn false) and code later set it on; this
        // sets it back off and notifies the listener.
        if (this.userVolumeOn != this.volumeOn) {
            setVolumeOn(this.userVolumeOn);
        }
    }

    private void toggleVolume() {
        // A user tap updates both flags, so restoreUserVolume will keep this choice.
        this.volumeOn = !this.volumeOn;
        this.userVolumeOn = this.volumeOn;
        applyVolume(this.volumeOn);
    }

    private void applyVolume(boolean volumeOn) {
        // The listener is told before the icon is redrawn.
        this.volumeOn = volumeOn;
        if (this.controlListener != null) {
            this.controlListener.onVolumeChanged(this.volumeOn);
        }
        updateVolumeIcon();
    }

    private void updateVolumeIcon() {
        if (this.volumeView != null) {
            if (this.volumeOn) {
                this.volumeView.setImageResource(R.drawable.ic_ads_video_volume_open);
            } else {
                this.volumeView.setImageResource(R.drawable.ic_ads_video_volume_close);
            }
        }
    }

    public void setEmbedVideoModel(EmbedVideoModel embedVideoModel) {
        // A null model leaves the current model and button visibility unchanged. Call this after
        // initViews, because it uses detailView and fullscreenImageView. 8 is GONE and 0 is VISIBLE.
        if (embedVideoModel != null) {
            this.embedVideoModel = embedVideoModel;
            ButtonStatisticsModel detailButton = this.embedVideoModel.getDetailButton();
            if (detailButton == null || TextUtils.isEmpty(detailButton.getLabelText())) {
                this.detailView.setVisibility(View.GONE);
            } else {
                this.detailView.setVisibility(View.VISIBLE);
                this.detailView.setText(detailButton.getLabelText());
            }
            this.fullscreenImageView.setVisibility(this.embedVideoModel.getFullScreenButton() == null ? 8 : 0);
        }
    }

    /**
     * Does nothing without a model. A playing video is paused first, through the same toggle that
     * the play button uses.
     */
    private void openDetail() {
        if (this.embedVideoModel != null) {
            if (isPlaying()) {
                togglePlayPause();
            }
            ButtonStatisticsModel detailButton = this.embedVideoModel.getDetailButton();
            // Fallback path: it returns right after the transition, so no click stat, no
            // full-screen exit and no onOpenDetail callback happen.
            if (detailButton == null || detailButton.getOpenInfo() == null) {
                AdVideoHelper.startTransition(this.embedVideoModel, getContext(), null, null, this.shutterView);
                return;
            }
            RecommendItemRouter.openItem(detailButton.getOpenInfo(), getContext(), (ChannelUrlModel) null);
            AdsVideoPlayHelper.sendStat(getContext(), detailButton.getStatClickUrl());
            // Leaves full screen after opening the item, so the next screen is not opened from
            // full-screen mode.
            if (this.fullScreenControl != null && this.fullScreenControl.isFullScreen()) {
                this.fullScreenControl.toggleFullScreen();
            }
            if (this.controlListener != null) {
                this.controlListener.onOpenDetail();
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Every incoming state is replaced with -1 before it reaches the parent.
        super.onPlayerStateChanged(-1);
    }

    /**
     * Empty override, so nothing runs here when the parent calls this hook.
     */
    @Override
    protected void onHideControls() {
    }

    @Override
    protected void hideView() {
        // Hides the whole controller, not just its buttons.
        setVisibility(View.GONE);
    }

    @Override
    protected void onPlayButtonClicked(boolean play) {
        if (this.embedVideoModel != null) {
            ButtonStatisticsModel playButton = this.embedVideoModel.getPlayButton();
            // Stats are sent only when play is true. The play-button stat goes first, then each cover
            // click URL through sendLongDelayed. A missing or empty list sends nothing.
            if (playButton != null && play) {
                AdsVideoPlayHelper.sendStat(getContext(), playButton.getStatClickUrl());
                // The cover URLs sit inside the play-button check, so a model without a play
                // button sends no cover stats either.
                ButtonStatisticsModel coverButton = this.embedVideoModel.getCoverButton();
                if (coverButton != null) {
                    RecommendItemModel openInfo = coverButton.getOpenInfo();
                    if (openInfo != null) {
                        List<String> statClickUrlArray = openInfo.getStatClickUrlArray();
                        if (statClickUrlArray != null && !statClickUrlArray.isEmpty()) {
                            for (String url : statClickUrlArray) {
                                EventStatManager.getInstance(getContext()).sendLongDelayed(url);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isVolumeOn() {
        // Returns the current state, which may differ from the user's last choice.
        return this.volumeOn;
    }
}
