/*
 * A modal overlay of a tinted backdrop with a centred box holding a spinner, shown and hidden by
 * 500 ms fades. The constructor inflates the layout. onFinishInflate then finds the box and
 * spinner, centres the box, and starts the overlay GONE. showWithAnimation makes everything
 * visible and grabs all clicks as the fade-in starts. hideWithAnimation waits for the fade-out to
 * end before it stops the spinner, hides everything and turns off clicks on the overlay and its
 * children.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class GlobalMaskLoadingView extends RelativeLayout {

    CycleLoadingView loadingView;
    View mainView;

    public GlobalMaskLoadingView(Context context, AttributeSet set) {
        super(context, set);
        inflate(context, R.layout.sylato_progress_loading, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = this.findViewById(R.id.loading_main);
        this.setBackgroundResource(R.color.mask_loading_color);
        // The cast needs RelativeLayout params, so loading_main must be a direct child of this
        // layout.
        LayoutParams mainParams = (LayoutParams) mainView.getLayoutParams();
        mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainView.setLayoutParams(mainParams);
        loadingView = (CycleLoadingView) (this.findViewById(R.id.loading));
        // This clears any pending restart. With no animator yet, the rest of stopAnimation is
        // skipped.
        loadingView.stopAnimation();
        this.setVisibility(GONE);
        updateBackground();
    }


    public void showWithAnimation() {
        clearAnimation();
        // The backdrop alpha goes 0.5, 0.8, 1.0 with an ease in-out curve. mainView's own
        // keyframes are all 1.0, but as a child it is still drawn at the overlay's opacity.
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0.8f, 1.0f);
        bgAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator mainViewAlpha = ObjectAnimator.ofFloat(mainView, "alpha", 1.0f, 1.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(bgAlpha, mainViewAlpha);
        set.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The empty listener makes the overlay consume every tap, so views beneath get
                // none while it shows.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //stop all click
                    }
                });
                loadingView.setVisibility(VISIBLE);
                loadingView.startAnimation();
                mainView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                setClickable(true);
            }
        });
        set.start();
    }

    public void hideWithAnimation() {
        clearAnimation();
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.8f, 0.0f);
        bgAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator mainViewAlpha = ObjectAnimator.ofFloat(mainView, "alpha", 1.0f, 1.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(bgAlpha, mainViewAlpha);
        set.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clicks stay blocked for the whole fade-out, because everything here runs only
                // when the set ends.
                setOnClickListener(null);
                loadingView.setVisibility(GONE);
                loadingView.stopAnimation();
                mainView.setVisibility(GONE);
                setVisibility(GONE);
                setClickable(false);
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    view.setClickable(false);
                    view.setEnabled(false);
                }
            }
        });
        set.start();
    }

    public void updateBackground() {
        // mainView is null before onFinishInflate, so earlier calls do nothing.
        if (this.mainView != null) {
            if (PersonalizeSettings.isNightMode(getContext())) {
                this.mainView.setBackgroundResource(R.drawable.sylato_loading_dialog_night_bg);
            } else {
                this.mainView.setBackgroundResource(R.drawable.sylato_loading_dialog_bg);
            }
        }
    }

    /**
     * Every callback is empty, so each anonymous listener overrides only the event it needs. As a
     * non-static inner class, it holds a reference to the overlay.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

    }
}
