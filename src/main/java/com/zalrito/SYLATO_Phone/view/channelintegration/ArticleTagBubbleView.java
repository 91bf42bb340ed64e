/*
 * Shows a small bubble, made of a content area and a pointer triangle, that scales in after a
 * delay and scales out when hidden. The constructors inflate the layout into this FrameLayout and
 * look up its three parts. show() tints the triangle, makes a tap on the content call hide(), and
 * posts a runnable on bubbleArea that starts the grow animation one second later. hide() starts
 * the shrink animation at once and sets all three parts GONE when it ends. cancelAnimations()
 * removes the pending show runnable and stops any running animation, so the delayed show does not
 * fire after the bubble is no longer wanted.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalrito.SYLATO_Phone.R;

/**
 * 聚合页文章标签气泡
 */
public class ArticleTagBubbleView extends FrameLayout {
    /**
     * Wait in milliseconds passed to postDelayed before the grow animation starts, so 1000 means
     * one second after show().
     */
    private final int showDelay = 1000; // 气泡延时时间
    /**
     * Built once on the first show() and reused, so removeCallbacks in show() and
     * cancelAnimations() can drop the same queued instance; it stays null until show() is first
     * called.
     */
    private Runnable showRunnable;
    private View bubbleArea;
    private View contentView;
    private ImageView triangleView;

    public ArticleTagBubbleView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ArticleTagBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ArticleTagBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleTagBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * 气泡的主显示 view
     */
    private void initViews(){
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.article_tag_bubble_layout,this,true);
        bubbleArea = findViewById(R.id.tag_bubble_area);
        contentView = findViewById(R.id.tag_bubble_content);
        triangleView = findViewById(R.id.tag_bubble_triangle);
    }


    /**
     * 创建缩放动画
     */
    private Animation createScaleAnimation(View anchor, View view, final boolean isShow, Animation.AnimationListener listener){
            view.clearAnimation();
            // Showing scales both axes from 0 to 1 and hiding from 1 to 0, so the bubble grows out
            // of, or collapses into, a single point.
            float startScale = isShow ? 0.0F : 1.0F;
            float endScale = isShow ? 1.0F : 0.0F;
            float startYScale = isShow ? 0.0F : 1.0F;
            float endYScale = isShow ? 1.0F : 0.0F;
            int[] xyArea = new int[2] ;
            // The pivot X is the anchor's (the triangle's) left edge in window coordinates, so the
            // scale is centred horizontally at the pointer.
            anchor.getLocationInWindow(xyArea);
            float pivotXValue = xyArea[0];
            view.getLocationInWindow(xyArea);
            // The pivot Y is the content view's top relative to its parent. For example, a
            // triangle at window x 120 and content top 20 give the pivot (120, 20).
            float pivotYValue = view.getTop();
            Animation scaleAnimation = new ScaleAnimation(startScale, endScale, startYScale, endYScale, Animation.ABSOLUTE, pivotXValue, Animation.ABSOLUTE, pivotYValue);
            scaleAnimation.setAnimationListener(listener);
            // Each grow or shrink runs for 300 ms.
            scaleAnimation.setDuration(300L);
            return scaleAnimation;
    }

    /**
     * 显示动画
     */
    public void show(){
        Drawable triangleDrawable = triangleView.getDrawable();
        // SRC_IN keeps the triangle image's alpha shape but replaces its colour with black.
        DrawableCompat.setTint(triangleDrawable,getResources().getColor(R.color.black));
        DrawableCompat.setTintMode(triangleDrawable, PorterDuff.Mode.SRC_IN);
        triangleView.setImageDrawable(triangleDrawable);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // The parts are made visible when the animation starts, so the grow is seen from its first
        // frame; the end callback sets them visible again with null checks.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bubbleArea.setVisibility(VISIBLE);
                triangleView.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bubbleArea != null){
                    bubbleArea.setVisibility(VISIBLE);
                }

                if (triangleView != null){
                    triangleView.setVisibility(VISIBLE);
                }

                if (contentView != null){
                    contentView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // The runnable captures the listener from the first show() call only; later calls reuse
        // that runnable and listener.
        if (showRunnable == null){
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    Animation scale = createScaleAnimation(triangleView, contentView, true ,listener);
                    bubbleArea.startAnimation(scale);
                }
            };
        }
        // Stopping the current animation and removing the queued runnable before posting means
        // repeated show() calls restart the one-second wait instead of queueing several grow
        // animations.
        bubbleArea.clearAnimation();
        bubbleArea.removeCallbacks(showRunnable);
        bubbleArea.postDelayed(showRunnable,showDelay);
    }

    /**
     * 隐藏动画
     */
    public void hide() {
        Animation.AnimationListener listener = new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so the hidden bubble takes no layout space and gets
                // no taps.
                bubbleArea.setVisibility(GONE);
                triangleView.setVisibility(GONE);
                contentView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        };
        // Hiding starts without delay and does not remove a pending show runnable;
        // cancelAnimations() is what removes it.
        Animation scaleAnimation = createScaleAnimation(triangleView, contentView, false ,listener);
        bubbleArea.clearAnimation();
        bubbleArea.startAnimation(scaleAnimation);

    }

    /**
     * The null check guards against calls made before initViews has set bubbleArea.
     */
    public void cancelAnimations(){
        if (bubbleArea != null){
            bubbleArea.clearAnimation();
            bubbleArea.removeCallbacks(showRunnable);
        }
    }
}
