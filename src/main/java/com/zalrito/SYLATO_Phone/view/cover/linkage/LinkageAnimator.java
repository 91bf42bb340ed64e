/*
 * Shrinks a full-screen cover image into a target rectangle while fading other views out.
 * startAnimation needs setTargetEndRect first. It fits the bitmap to the screen width with a
 * matrix, then runs a 900 ms accelerate-decelerate animation from 0 to 1 that drives the image's
 * layout size, Y position, alpha and matrix on each frame. Its start launches a 90 ms fade of the
 * views given to setTargetViews, and its end calls the end listener. reset cancels both animators
 * and drops the listener.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import static com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader.log;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

/**
 * 联动动画
 * - 图片从全屏缩放移动到目标区域
 * - 同时淡出其他视图
 */
public final class LinkageAnimator  {

    /**
     * The main animator, replaced on each start after the previous one is cancelled.
     */
    private ValueAnimator animator;
    private ValueAnimator secondaryAnimator;
    private AnimationEndListener endListener ;
    private Rect targetEndRect;
    private View[] targetViews;

    public void setTargetEndRect(Rect targetEndRect) {
        this.targetEndRect = targetEndRect;
    }

    public void setTargetViews(View... targetViews) {
        this.targetViews = targetViews;
    }

    public void setEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
    }

    public boolean startAnimation(@NonNull final ImageView imageView, @NonNull final Bitmap bitmap) {
        log("LinkageAnimator startAnimation -----> in mTargetEndRect: " + targetEndRect );
        if (targetEndRect == null ) {
            return false;
        }
        // Cancelling an Android animator also fires its onAnimationEnd, so a restart delivers the
        // previous run's end callback to the current listener.
        if (animator != null) {
            animator.cancel();
        }

        Context context = imageView.getContext();

        final int screenWidth = SystemUtils2.getScreenInfo(context)[0];
        final int screenHeight = SystemUtils2.getScreenInfo(context)[1];


        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        ensureImageMatrix(imageView,
                bitmapWidth,
                bitmapHeight,
                screenWidth,
                screenHeight);


        imageView.setImageBitmap(bitmap);

        animator = ValueAnimator.ofFloat(0,1).setDuration(900);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The same LayoutParams object is changed on every frame and set back on the view. A
        // ConstraintLayout vertical bias of 0 pins the view to its top constraint, so shrinking
        // doesn't re-center it.
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).verticalBias = 0f;
        }

        final float animX = imageView.getX();
        final float animY = imageView.getY();
        final float startAlpha = imageView.getAlpha();

        log("ValueAnimator -----------> animX: " + animX + " animY: " + animY);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                if (!(animatedValue instanceof Float)) {
                    return;
                }
                float valueY = (float) animatedValue;

                // Size shrinks linearly with the animated value. On a 1080x1920 screen with a
                // 1080x608 target, a value of 0.5 gives height 1920 - 1312 * 0.5 = 1264 and width
                // 1080.
                int deltaY = screenHeight - targetEndRect.height();
                params.height = (int) (screenHeight - deltaY * valueY);

                int deltaX = screenWidth - targetEndRect.width();
                params.width = (int) (screenWidth - deltaX * valueY);
                log("ValueAnimator params.height: " + params.height);

                ensureImageMatrix(imageView,
                        bitmapWidth,
                        bitmapHeight,
                        params.width,
                        params.height);
                imageView.setLayoutParams(params);

                // Y moves linearly from the view's starting Y to the target top. Alpha moves from
                // its starting value to 0.5, not to 0.
                float y = animY + (targetEndRect.top - animY)* valueY;
                imageView.setY(y);

                float alpha = startAlpha - ( startAlpha - 0.5f)* valueY;
                imageView.setAlpha(alpha);

            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The fade of the other views is tied to the main animation's start, so it runs
                // only through startAnimation.
                startSecondaryAnimation();

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endListener != null) {
                    endListener.onAnimationEnd2();
                }
            }
        });

        animator.start();
        return true;
    }

    private void startSecondaryAnimation() {
        // With no views set or an empty array, nothing fades; null entries are skipped during the
        // fade.
        if (targetViews == null || targetViews.length == 0) return;
        if (secondaryAnimator != null) {
            secondaryAnimator.cancel();
        }
        log("startSecondaryAnimation----------->");
        // Fades from 1 to 0 over 90 ms with no interpolator set here, a tenth of the main run.
        secondaryAnimator = ValueAnimator.ofFloat(1,0).setDuration(90);
        secondaryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                if (!(animatedValue instanceof Float)) {
                    return;
                }
                float valueX = (float) animatedValue;
                for (View targetView : targetViews) {
                    if (targetView == null) continue;
                    targetView.setAlpha(valueX);
                }
            }
        });

        secondaryAnimator.start();

    }


    /**
     * Scales uniformly so the image width fills the view width, and centers the image vertically.
     * Example: a 720x1280 bitmap in a 1080x1264 view gives scale 1.5, scaled height 1920, and dy =
     * (1264 - 1920) / 2 = -328. When either the view's or the image's width times height is zero,
     * an identity matrix is applied.
     */
    private void ensureImageMatrix(@NonNull ImageView imageView,
                                                  int imageWidth,
                                                  int imageHeight,
                                                  int viewWidth,
                                                  int viewHeight) {


        float sx = 1 ;
        float sy = 1 ;

        float dx = 0 ;
        float dy = 0 ;

        if (viewWidth * viewHeight != 0 && imageWidth * imageHeight != 0) {
            sx = (float)viewWidth / imageWidth;
            sy = sx;

            float tempHeight = sx * imageHeight;

            dy = ((float) viewHeight - tempHeight)/2;
        }
        log("ensureImageMatrix viewWidth: " + viewWidth + " viewHeight: " + viewHeight +
         "\n" +"drawableWidth: " + imageWidth + " drawableHeight: " + imageHeight +
                    "\n" +"sx: " + sx + " sy: " + sy + " dy: " + dy);

        // The MATRIX scale type is needed for setImageMatrix to affect drawing.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        Matrix matrix = new Matrix();
        matrix.setScale(sx,sy);

        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);

    }


    /**
     * Cancelling happens before the listeners are removed, so a running animation still delivers
     * its end callback during reset.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
        if (secondaryAnimator != null) {
            secondaryAnimator.cancel();
            secondaryAnimator.removeAllUpdateListeners();
            secondaryAnimator.removeAllListeners();
            secondaryAnimator = null;
        }
        endListener = null;
    }

    /**
     * Called when the main animation ends, including an end through cancel.
     */
    public interface AnimationEndListener {
        void onAnimationEnd2();
    }
}
