/*
 * Text view that fades itself in or out with a 300 ms alpha animation, controlled by an available
 * flag and by a flag that blocks new fades while one runs. init() starts a fade-in, delayed by 300
 * ms, and registerFontReceiver() starts a fade-out. setAvailable and matching state events are
 * what call them. Visibility becomes VISIBLE when a fade-in starts, and VISIBLE or GONE when any
 * fade ends, depending on available at that moment.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.event.StateEvent;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 绑定视频控制器的文字视图，以淡入淡出的方式显示或隐藏
 */

public class FlockVideoDetailView extends SylatoTextView {

    private String boundControllerId;
    private boolean animating = false;
    private boolean available;

    public FlockVideoDetailView(Context context) {
        super(context);
    }

    public FlockVideoDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlockVideoDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBoundControllerId(String boundControllerId) {
        this.boundControllerId = boundControllerId;
    }

    public void init() {
        // Ignored while a fade is already running, so a second animator is not started on top of
        // it.
        if (animating) {
            return;
        }

        if (available) {
            animateVisibility(true);
        }
    }

    public void registerFontReceiver() {
        if (!available) {
            return;
        }

        if (animating) {
            return;
        }

        animateVisibility(false);
    }

    private void animateVisibility(final boolean visible) {
        // Only VISIBLE counts as shown and only GONE as hidden, so a view left INVISIBLE is
        // animated in either direction.
        if (getVisibility() == (visible ? View.VISIBLE : View.GONE)) {
            return;
        }

        // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", new float[] {
                visible ? 0 : 1,
                !visible ? 0 : 1
        });
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Made visible at the start so the fade-in can be seen, unless availability was
                // turned off during the start delay.
                if (visible && available) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The final state checks available again, so turning it off mid-fade leaves the
                // view GONE even after a fade-in.
                setVisibility(visible && available ? VISIBLE : GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnim.setDuration(300L);
        if (visible) {
            // Only fade-ins wait 300 ms; animating becomes true when the animator actually starts,
            // after this delay.
            alphaAnim.setStartDelay(300L);
        }
        alphaAnim.start();
    }

    public void onEventMainThread(StateEvent event) {
        if (null == event) {
            return;
        }

        // Only events whose text equals the bound controller id are handled; null or empty text is
        // skipped.
        if (TextUtils.isEmpty(event.text) || !event.text.equals(boundControllerId)) {
            return;
        }

        // A controller that is neither enabled nor loading triggers a fade-in, subject to init's
        // own checks.
        if (!event.enabled && !event.loading) {
            init();
        }
    }

    public boolean isTransitioning() {
        // True only while a fade is running and the view is available.
        return animating && available;
    }

    public void setAvailable(boolean available) {
        this.available = available;

        // Turning availability on fades the view in through init.
        if (available) {
            init();
        } else {
            registerFontReceiver();
        }
    }
}
