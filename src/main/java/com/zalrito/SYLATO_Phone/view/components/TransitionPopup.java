package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.view.DismissListener;

/**
 * Plays a page transition over the screen: a picture of the sliding view, moved by the given
 * animation in a full-screen popup, which closes when the animation ends (or on dismiss()).
 */
public class TransitionPopup extends PopupWindow {
    private final Activity activity;
    private final View slidingView;
    private final ImageView imageView;
    private Animation animation;
    private DismissListener dismissListener;

    public TransitionPopup(Activity activity, View slidingView) {
        super(new ImageView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.slidingView = slidingView;
        this.imageView = (ImageView) getContentView();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.close();
                }
            }
        });
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setSlideAnimation(Animation animation) {
        setAnimation(animation);
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        setOnDismissListener(dismissListener);
    }

    public void show() {
        if (activity.isFinishing() || slidingView == null || slidingView.getWidth() <= 0 || slidingView.getHeight() <= 0) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(slidingView.getWidth(), slidingView.getHeight(), Bitmap.Config.ARGB_8888);
        slidingView.draw(new Canvas(picture));
        imageView.setImageBitmap(picture);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            imageView.startAnimation(animation);
        }
    }

    public void showPopup() {
        show();
    }
}
