/*
 * A small volume icon view that shows a mute or volume drawable and fades itself with 300 ms alpha
 * animations. Its available flag gates both showing and hiding. StateEvent messages are acted on
 * only when their text matches the bound controller id.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.StateEvent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class VideoVolumeView extends View {


    public VideoVolumeView(Context context) {
        super(context);
    }

    public VideoVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True from animation start to end; hideVolumeView refuses to start a new fade while it is
     * set.
     */
    private boolean animating = false;

    public void setVolumeIcon(boolean isMute){
        if(isMute){
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_volume));
        }else{
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_mute));
        }
    }


    public void hideVolumeView() {
        // Hiding is skipped when the view is unavailable or an animation is already running, so
        // fades do not overlap.
        if (!available ||animating) {
            return;
        }

        animateVisibility(false);
    }


    private void animateVisibility(final boolean visible) {
        // Skips the animation when the view already has its target visibility, VISIBLE for showing
        // or GONE for hiding.
        if (getVisibility() == (visible ? VISIBLE : GONE)) {
            return;
        }

        // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding.
        ObjectAnimator opacityAnimator = ObjectAnimator.ofFloat(this, "alpha",
                new float[]{visible ? 0f : 1f, visible ? 1f : 0f});
        opacityAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (visible && available) {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The final visibility also depends on available, so a show that ends after
                // setAvailable(false) still leaves the view GONE.
                setVisibility(visible && available ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        opacityAnimator.setDuration(300);
        // A show waits 300 ms before fading in, 600 ms in total; a hide starts at once and takes
        // 300 ms.
        if (visible) {
            opacityAnimator.setStartDelay(300);
        }
        opacityAnimator.start();

    }


    private String boundControllerId;

    public void setBoundControllerId(String controllerId){
        boundControllerId = controllerId;

    }

    public void onEventMainThread(StateEvent stateEvent) {
        if(stateEvent == null){
            return;
        }
        // Events with no text, or with text other than boundControllerId, are ignored, so a null
        // id matches nothing.
        if(TextUtils.isEmpty(stateEvent.text) || !stateEvent.text.equals(boundControllerId)){
            //不是绑定的 controller 不处理
            return;
        }

        // Only events with both enabled and loading false reach onShown.
        if(stateEvent.enabled || stateEvent.loading ){
            return;
        }
        onShown();
    }


    public void onShown(){
    }

    public boolean isShowingOrAnimating(){
        // True only while an animation runs and the view is available.
        return animating && available;

    }

    private boolean available;

    public void setAvailable(boolean available){
        this.available = available;
        // Making the view available calls onShown; making it unavailable starts a fade out that
        // ends GONE.
        if (available) {
            onShown();
        } else {
            animateVisibility(false);
        }
    }


}
