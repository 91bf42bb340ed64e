/*
 * Draws a minimal video control with a play button and a volume toggle from
 * stack_play_controller_layout. As in the ads controller, taps are resolved on ACTION_UP by
 * testing hit rectangles enlarged by touchMargin, and each player state passes to the parent as
 * -1. Volume has a single flag; every change is reported to controlListener and the icon is
 * redrawn.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;

public class StackPlayControllerView extends PlayControllerView {

    private ImageView volumeView;

    /**
     * The tap target for volume, while volumeView only shows the icon.
     */
    private View volumeArea;

    private boolean volumeOn = true;

    private int touchMargin = 0;

    public StackPlayControllerView(Context context) {
        super(context);
    }

    public StackPlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.stack_play_controller_layout, this);
        this.volumeView = (ImageView) findViewById(R.id.stack_controller_volume_iv);
        this.volumeArea = findViewById(R.id.stack_controller_volume_area);
        this.gestureHelper = new ControllerGestureHelper(this);
        // Draws the initial icon from the default volumeOn of true.
        updateVolumeIcon();
        this.touchMargin = getResources().getDimensionPixelOffset(R.dimen.stack_layout_volume_margin);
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
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp((int) motionEvent.getX(), (int) motionEvent.getY());
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    private void handleTouchUp(int x, int y) {
        Rect rect = new Rect();
        // Play is checked before volume, so play wins where their enlarged areas overlap.
        if (this.playImageView != null) {
            this.playImageView.getHitRect(rect);
            if (isInTouchArea(rect, x, y)) {
                togglePlayPause();
                return;
            }
        }
        if (this.volumeArea != null) {
            this.volumeArea.getHitRect(rect);
            if (isInTouchArea(rect, x, y)) {
                toggleVolume();
            }
        }
    }

    // 点击区域向四周扩大 touchMargin
    private boolean isInTouchArea(Rect rect, int x, int y) {
        if (rect == null) {
            return false;
        }
        // Example: with touchMargin 8, a volume area of (0,0,40,40) accepts taps from (-8,-8) to
        // just inside (48,48). The Rect is changed in place.
        rect.left -= this.touchMargin;
        rect.right += this.touchMargin;
        rect.top -= this.touchMargin;
        rect.bottom += this.touchMargin;
        return rect.contains(x, y);
    }

    private void toggleVolume() {
        setVolumeOn(!this.volumeOn);
    }

    public void setVolumeOn(boolean isVolumeOn) {
        // Unlike the ads controller, the listener is notified even when the value does not change,
        // and there is no separate user choice to restore.
        this.volumeOn = isVolumeOn;
        if (this.controlListener != null) {
            this.controlListener.onVolumeChanged(this.volumeOn);
        }
        updateVolumeIcon();
    }

    private void updateVolumeIcon() {
        if (this.volumeView == null) {
            return;
        }
        if (this.volumeOn) {
            this.volumeView.setImageResource(R.drawable.stack_vido_volume_on);
        } else {
            this.volumeView.setImageResource(R.drawable.stack_vido_volume_off);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Every incoming state is replaced with -1 before it reaches the parent.
        super.onPlayerStateChanged(-1);
    }

    @Override
    protected void hideView() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onHideControls() {
    }
}
