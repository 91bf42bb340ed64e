/*
 * An emoji image that floats over eight seconds from a random point on the bottom edge of the
 * content area to a random point on the top edge. EmojiPathEvaluator produces each position, and
 * the update listener turns height into scale and fade. The evaluator and animator are built on
 * the first startAnimation and then reused, and each later start picks fresh end points, so a
 * pooled view can be replayed. The content size must be set before the first start, because the
 * evaluator is built from it. When a run ends, the view marks itself finished and tells its
 * listener, which can take it back for reuse.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Random;

/**
 * 弹幕的动画样式
 */
@SuppressLint("AppCompatCustomView")
public class LiveEmojiAnimotionView extends ImageView {
    private ValueAnimator animator;

    private PointF startPoint;
    private PointF endPoint;

    private EmojiPathEvaluator evaluator;
    private int contentWidth;
    private int contentHeight;

    private int startSize;

    private Random random;
    private boolean finished;

    private EmojiAnimationListener listener;

    public LiveEmojiAnimotionView(Context context) {
        super(context);
        initView();
    }

    public LiveEmojiAnimotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The view is a startSize square, and twice that size sets the side margins for the start
        // and end points.
        startSize = getResources().getDimensionPixelOffset(R.dimen.live_emoji_animation_start_size);
        random = new Random();
        setScaleType(ScaleType.CENTER_CROP);
        setLayoutParams(new FrameLayout.LayoutParams(startSize, startSize));
    }

    public void startAnimation() {
        // Clears the offset left by a previous run, so the view starts from its layout position.
        ViewHelper.setTranslationX(this, 0.0f);
        ViewHelper.setTranslationY(this, 0.0f);
        if (evaluator == null) {
            // Built once with the size known at the first start; later size setters do not reach
            // it.
            evaluator = new EmojiPathEvaluator(contentWidth, contentHeight,
                    startSize * 2, 0.0f);
        }
        if (animator == null) {
            // These points are replaced by setObjectValues before every start, this first one
            // included.
            animator = ValueAnimator.ofObject(evaluator, getRandomStartPoint(), getRandomEndPoint());
            animator.setDuration(8000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    PointF point = (PointF) valueAnimator.getAnimatedValue();
                    ViewHelper.setTranslationX(LiveEmojiAnimotionView.this, point.x);
                    ViewHelper.setTranslationY(LiveEmojiAnimotionView.this, point.y);

                    float scale;
                    // Scale and alpha follow y, with H = contentHeight. From the bottom (y = H),
                    // the view grows to 2x at mid-height, then shrinks back to 1x and fades to
                    // transparent at the top. Example, H = 1000: y = 750 gives scale 1 - 0.5 + 1 =
                    // 1.5, and y = 250 gives alpha 0.5 and scale 1.5.
                    if (point.y < contentHeight / 2) {
                        // 缩小并淡出
                        float alpha = point.y * 2.0f / contentHeight;
                        ViewHelper.setAlpha(LiveEmojiAnimotionView.this, alpha);
                        scale = 1.0f + point.y * 2.0f / contentHeight;
                    } else {
                        // 放大
                        scale = 1.0f - (point.y * 2.0f - contentHeight) / contentHeight + 1.0f;
                    }
                    ViewHelper.setScaleX(LiveEmojiAnimotionView.this, scale);
                    ViewHelper.setScaleY(LiveEmojiAnimotionView.this, scale);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // A reused view ends its last run transparent, so each start restores full
                    // opacity and scale 1.
                    finished = false;
                    ViewHelper.setScaleX(LiveEmojiAnimotionView.this, 1.0f);
                    ViewHelper.setScaleY(LiveEmojiAnimotionView.this, 1.0f);
                    ViewHelper.setAlpha(LiveEmojiAnimotionView.this, 1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Set before notifying, since LiveEmojiContentView checks isFinished before
                    // pooling the view.
                    finished = true;
                    if (listener != null) {
                        listener.onEmojiAnimationEnd(LiveEmojiAnimotionView.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        animator.setObjectValues(getRandomStartPoint(), getRandomEndPoint());
        animator.start();
    }

    private PointF getRandomStartPoint() {
        // x lies in [2*startSize, contentWidth - 2*startSize) on the bottom edge. A non-positive
        // band makes nextInt(1) return 0, which pins x to 2*startSize. Example: startSize 40 and
        // width 720 give x in [80, 640).
        int leftOffset = startSize * 2;
        int width = contentWidth - leftOffset * 2;
        // The same PointF is kept across runs and overwritten on each call.
        if(startPoint == null) {
            startPoint = new PointF(leftOffset + random.nextInt(width <= 0 ? 1 : width), contentHeight);
        }
        startPoint.set(leftOffset + random.nextInt(width <= 0 ? 1 : width), contentHeight);
        return startPoint;
    }

    private PointF getRandomEndPoint() {
        // End y is the top edge. End x lies in [2*startSize, contentWidth - 2*startSize) and
        // falls back to 2*startSize when that band is empty.
        int topOffset = startSize * 2;
        int height = contentWidth - topOffset * 2;
        if(endPoint == null) {
            endPoint = new PointF(topOffset +
                    random.nextInt(height <= 0 ? 1 : height), 0.0f);
        }
        endPoint.set(topOffset +
                random.nextInt(height <= 0 ? 1 : height), 0.0f);
        return endPoint;
    }

    /**
     * Must be called before the first startAnimation, since both the evaluator and the random
     * points read it.
     */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setListener(EmojiAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * False before the first run and during a run; true from the end of a run until the next
     * start.
     */
    public boolean isFinished() {
        return finished;
    }


    /**
     * Called from onAnimationEnd with this view.
     */
    public interface EmojiAnimationListener {
        void onEmojiAnimationEnd(LiveEmojiAnimotionView animotionView);
    }
}
