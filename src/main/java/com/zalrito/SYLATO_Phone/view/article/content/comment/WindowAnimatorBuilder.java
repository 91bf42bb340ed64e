/*
 * Shows a brief image effect in a separate floating window over a given spot on screen.
 * startAnimator turns either raw coordinates or a view's window location into
 * WindowManager.LayoutParams, puts the ImageView at the bottom of a LinearLayout, adds that layout
 * as a window, then slides the image along Y while it fades in and out. When the animation ends or
 * is cancelled, releaseAnimator removes the window and nulls the root and image views, so an
 * instance drives a single run. Setters must be called before startAnimator.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 使用时,需先初始化此类,再，startAnimator
 */
public class WindowAnimatorBuilder {

    private int mResourceId = 0;
    /**
     * Only the startAnimator(View, ...) path reads these two sizes; the coordinate overload always
     * uses MATCH_PARENT by WRAP_CONTENT.
     */
    private int mAnimatorViewHeight = LayoutParams.WRAP_CONTENT;//内容区高度和宽度，由此两个值决定
    private int mAnimatorViewWidth = LayoutParams.MATCH_PARENT;
    private int duration = 600;
    private Context mContext;
    /**
     * Set by startAnimator(View, ...) and checked by isActived; the coordinate overload leaves it
     * unset.
     */
    private View mAnchorView;//动画锚点,用于判断动画是否需要执行
    private LinearLayout mRootView;
    private WindowManager mWindowManager;
    private ImageView mAnimatorVirtualView;//内容区域

    public WindowAnimatorBuilder(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mContext = context;
        mRootView = new LinearLayout(context);//容器，内容区域居于窗口的底部
        mAnimatorVirtualView = new ImageView(context);
    }

    /**
     * 使用自定义图片
     */
    public WindowAnimatorBuilder setAnimatorResouce(int resourceId) {
        mResourceId = resourceId;
        return this;
    }

    /**
     * 控制内容区高度
     */
    public WindowAnimatorBuilder setAnimatorViewHeight(int height) {
        mAnimatorViewHeight = height;
        return this;
    }

    /**
     * 控制内容宽度
     */
    public WindowAnimatorBuilder setAnimatorViewWidth(int width) {
        mAnimatorViewWidth = width;
        return this;
    }

    /**
     * 确定动画的x.y坐标
     *
     * @param x      x坐标,基于父容器(窗口)
     * @param y      y坐标,基于父容器(窗口)
     * @param width  锚点view宽度
     * @param height 锚点view高度
     * @param yMove  动画终点y坐标,也就是top
     */
    public void startAnimator(int x, int y, int width, int height, int yMove) {
        // Unlike the View overloads, this path does not call isActived and has no try/catch.
        LayoutParams params = new LayoutParams();
        params.x = x;
        // The window top is shifted by yMove and raised by a quarter of the anchor height; e.g.
        // y=500, yMove=-100, height=80 gives 380, and the window is 180 tall.
        y = y + yMove - height / 4;
        params.y = y;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.height = height + Math.abs(yMove);
        params.width = width;
        // The overlay takes neither focus nor touches, so input still reaches the screen below.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;

        LinearLayout.LayoutParams animatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        animatorParams.gravity = Gravity.BOTTOM;
        mRootView.addView(mAnimatorVirtualView, animatorParams);
        mWindowManager.addView(mRootView, params);
        // A resource id of 0 means no custom image was set, so the default flag drawable is used.
        int resId = mResourceId == 0 ? R.drawable.comment_like_flag : mResourceId;
        mAnimatorVirtualView.setImageResource(resId);
        mAnimatorVirtualView.setScaleType(ScaleType.CENTER_INSIDE);
        animator(mAnimatorVirtualView, 0, yMove);
    }

    /**
     * 给定基础view
     *
     * @param targetView 临时动画以此为目标view
     * @param yMove      动画终点y坐标
     */
    public void startAnimator(View targetView, int yMove) {
        startAnimator(targetView, 0, yMove);
    }

    /**
     * 给定起点动画终点
     *
     * @param targetView 目标
     * @param yStart     起点y
     * @param yMove      终点y
     */
    public void startAnimator(View targetView, int yStart, int yMove) {
        // Stored before the check so isActived can test whether this view is still attached.
        mAnchorView = targetView;
        if (!isActived()) { //判断是否仍可执行动画
            return;
        }
        try {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            LayoutParams params = new LayoutParams();
            params.x = location[0];
            // With a negative yMove the window starts yMove pixels above the view and, being
            // |yMove| taller, still ends at the view's bottom; the image starts at the bottom and
            // rises toward the top.
            params.y = location[1] + yMove;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.height = targetView.getHeight() + Math.abs(yMove);
            params.width = targetView.getWidth();
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE
                    | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.format = PixelFormat.TRANSLUCENT;

            LinearLayout.LayoutParams animatorParams = new LinearLayout.LayoutParams(mAnimatorViewWidth,
                    mAnimatorViewHeight);
            animatorParams.gravity = Gravity.BOTTOM;
            mRootView.addView(mAnimatorVirtualView, animatorParams);
            mWindowManager.addView(mRootView, params);
            int resId = mResourceId == 0 ? R.drawable.comment_like_flag : mResourceId;
            mAnimatorVirtualView.setImageResource(resId);
            mAnimatorVirtualView.setScaleType(ScaleType.CENTER_INSIDE);
            // Centring is done only for a fixed pixel width, because MATCH_PARENT and WRAP_CONTENT
            // are negative; e.g. target 300 and content 100 give x=100.
            if (mAnimatorViewWidth > 0) {
                int l = (int) ((targetView.getWidth() - mAnimatorViewWidth) / 2f);
                ViewHelper.setX(mAnimatorVirtualView, l); //让动画居中
            }
            animator(mAnimatorVirtualView, yStart, yMove);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     消失,沿y方向移动+透明度变化
    */
    private void animator(final View targetView, int yStart, int yMove) {
        ViewHelper.setY(targetView, yStart);
        final ObjectAnimator upDisAppearAnimator = ObjectAnimator.ofFloat(targetView, "translationY",
                yStart, yMove).setDuration(duration);

        // The alpha goes from 0.1 up to 1 and then down to 0, so the image appears and then fades
        // while it moves.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", .1f, 1.0f, 0.0f).setDuration
                (duration);

        AnimatorSet animatorSet = new AnimatorSet();
        // A set's own duration is applied to each child, so this 600 controls the run even if the
        // duration field differs.
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Uses the captured parameter rather than the field, which releaseAnimator sets to
                // null.
                targetView.setVisibility(ImageView.INVISIBLE);
                releaseAnimator();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel is followed by onAnimationEnd, so releaseAnimator can run twice; the
                // null check on the root view makes the second call return early.
                releaseAnimator();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.playTogether(upDisAppearAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * 释放window动画view
     */
    @SuppressLint("NewApi")
    private void releaseAnimator() {
        if (mRootView == null) {
            return;
        }
        if (mRootView != null) {
            try {
                // If removeView throws, both fields stay set and a later call tries again.
                mWindowManager.removeView(mRootView);
                mRootView = null;
                mAnimatorVirtualView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean isActived() {
        if (mRootView == null) {
            return false;
        } else if (mContext instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) mContext).isDestroyed()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mAnchorView != null) {
            return mAnchorView.isAttachedToWindow();
        }
        return true;
    }
}
