/*
 * A row of comment and share buttons that fades in or out over a video view. show and hide run a
 * 300 ms alpha animation, and the fade-in starts after a 300 ms delay. The view listens on the
 * EventBus for StateEvents. When an event's text matches boundControllerId and it is neither
 * enabled nor loading, the row is shown. The available flag blocks showing. The animating flag
 * drops show and hide calls while an animation is pending or running.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.StateEvent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

/**
 * VideoView评论分享
 */
public class VideoCommentShareView extends LinearLayout {

    private View commentButton;
    private View shareButton;
    private boolean animating = false;
    private String boundControllerId;
    /**
     * When this is false, show does nothing, and the end of an animation leaves the view GONE even
     * if it was fading in.
     */
    private boolean available;
    private final int animationDuration = 300;
    private final int animationDelay = 300;

    public VideoCommentShareView(Context context) {
        super(context);
        initView();
    }

    public VideoCommentShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoCommentShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoCommentShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Registration happens at construction and again on attach, while onDetachedFromWindow
     * unregisters. A reattached view receives StateEvents again.
     */
    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.list_video_share_comment, this, true);
        commentButton = this.findViewById(R.id.comment_button);
        shareButton = this.findViewById(R.id.share_button);
        EventBus.getDefault().register(this);
        available = true;
    }

    public void setButtonListeners(OnClickListener commentClickListener, OnClickListener shareClickListener){
        commentButton.setOnClickListener(commentClickListener);
        shareButton.setOnClickListener(shareClickListener);
    }

    public void show(){
        // Calls made during a start delay or a running fade are dropped, not queued.
        if(animating){
            return;
        }
        if(available){
            animateVisibility(true);
        }

    }

    public void hide(){
        if(!available || animating){
            return;
        }

        animateVisibility(false);
    }

    private void animateVisibility(final boolean visible){
        // Returns early when the view is already VISIBLE for a show, or GONE for a hide. A view
        // that is INVISIBLE is still animated in both directions.
        if(getVisibility() == (visible ? VISIBLE : GONE)){
            return;
        }

        // A show fades alpha from 0 to 1, and a hide fades it from 1 to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", visible?0.0f:1.0f,!visible?0.0f:1.0f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (visible && available) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Visibility is decided again at the end, so a view made unavailable during a
                // fade-in finishes GONE.
                setVisibility(visible && available ? VISIBLE : GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(animationDuration);
        if(visible) {//设置消失的时候就不需要延时
            objectAnimator.setStartDelay(animationDelay);
        }

        // Set here as well as in onAnimationStart so that calls made during the start delay are
        // already blocked.
        animating = true;
        objectAnimator.start();
    }

    public void setBoundControllerId(String mediaControllerId){
        boundControllerId = mediaControllerId;
    }

    public void onEventMainThread(StateEvent stateEvent){
        if(stateEvent == null){
            return;
        }

        // Events with empty text, or text that does not equal the bound id, are ignored. A view
        // with no bound id therefore never reacts.
        if(TextUtils.isEmpty(stateEvent.text) || !stateEvent.text.equals(boundControllerId)){
            return;
        }

        if(!stateEvent.enabled && !stateEvent.loading) {
            show();
        }
    }

    /**
     * True only while an animation is pending or running and the view is available. A view that is
     * fully shown and idle returns false.
     */
    public boolean isShowing(){
        return animating && available;
    }

    public void setAvailable(boolean available){
        if(!available){
            // hide runs before the flag is stored, because hide returns early once available is
            // false.
            hide();
        }
        this.available = available;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The button listeners are cleared on detach, so a view that is attached again needs
        // setButtonListeners called once more.
        setButtonListeners(null, null);
        EventBus.getDefault().unregister(this);
    }
}
