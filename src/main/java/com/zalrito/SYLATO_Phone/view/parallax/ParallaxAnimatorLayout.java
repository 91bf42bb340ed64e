/*
 * Frame layout that sizes its single XML-declared ScrollingAnimateView to a fixed width-to-height
 * ratio and forwards scroll, preview, tag and controller calls to it, ignoring them when there is
 * no such child. onFinishInflate captures the child, onMeasure derives the child's height from the
 * content width and adopts the child's measured height, and reset only clears the child while the
 * window has focus, including the reset run on detach.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

/**
 * 滑动滚屏的Layout，用于切换滚动动画.
 */
public class ParallaxAnimatorLayout extends FrameLayout implements ParallaxScrollable {
    private ScrollingAnimateView animateView;
    private boolean windowFocused = true;
    private boolean inflated = false;
    /**
     * Width over height; the 16:9 default turns a 1080 px content width into a 607 px child
     * height.
     */
    private float aspectRatio = 16f / 9f;
    private boolean fitScreen = false;

    public ParallaxAnimatorLayout(Context context) {
        super(context);
    }

    public ParallaxAnimatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 触发初始化，用于规定xml中的唯一子view
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
        int childCount = getChildCount();
        // Any other child count leaves animateView null, and a single child that is not a
        // ScrollingAnimateView makes the cast throw.
        if (childCount == 1) {
            animateView = (ScrollingAnimateView) getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Set only by onFinishInflate, so a layout built in code throws on its first measure.
        if (!inflated) {
            throw new IllegalArgumentException("This Layout must inflate from xml");
        }
        // A zero ratio, or no single child, measures as a plain frame, without sizing a child by it.
        if (aspectRatio == 0 || animateView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int[] screenPixel = SystemUtils2.getScreenInfo(getContext());
        int screenWidth = screenPixel[0];
        int screenHeight = screenPixel[1];
        if (fitScreen) {
            // Runs before the content width is read below, so padding set here counts in this same
            // pass.
            applyCenteringPadding(screenWidth, screenHeight);
        }

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int parentHeight = (int) ((float) parentWidth / aspectRatio);
        // Overwriting the child's layout height makes the ratio override its XML height; the cast
        // relies on the child carrying FrameLayout parameters.
        ViewGroup.LayoutParams child = animateView.getLayoutParams();
        ((LayoutParams) child).height = parentHeight;
        measureChildWithMargins(animateView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        int childHeight = animateView.getMeasuredHeight();
        // Height is the child's measured height with no vertical padding added, then clamped to
        // the parent's spec by resolveSize.
        setMeasuredDimension(resolveSize(parentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(childHeight, heightMeasureSpec));

    }

    //处理内容多余的情况，需要通过设置padding使其居中
    public void applyCenteringPadding(int containerWidth, int containerHeight){
        // Needs a positive reference width, which stays 0 until the child has a controller.
        if(animateView.getRefWidth() > 0){
            float ratio = (float)containerHeight / animateView.getRefHeight();
            // E.g. a 1080x2340 screen and a 750x1334 animation: 750 × 2340/1334 ≈ 1316 exceeds
            // 1080, content height is 1334 × 1080 / 750 = 1920, so 210 px pads top and bottom.
            if(animateView.getRefWidth() * ratio > containerWidth){
                int verticalPadding = (containerHeight - animateView.getRefHeight() * containerWidth/animateView.getRefWidth())/2;
                this.setPadding(0, verticalPadding, 0, verticalPadding);
            }
        }
    }
    /**
     * 设置动画配置文件路径
     *
     */
    public void setAnimateController(String zipPath) {
        if (animateView == null) {
            return;
        }
        animateView.setAnimateController(zipPath);
    }


    @Override
    public void onScroll(float scrollOffset, int scrollX, int scrollY, int pageCount) {
        if (animateView == null) {
            return;
        }
        animateView.onScroll(scrollOffset, scrollX, scrollY, pageCount);
    }

    public void setTagImageAndPosition(String url, String position, int width, int height) {
        if (animateView == null) {
            return;
        }
        animateView.setTagImage(url, width, height);
        animateView.setTagPosition(position);
    }

    public void setPreview(String url) {
        if (animateView == null) {
            return;
        }
        animateView.setPreviewUri(url);
    }

    public void setNeedFitScreen(boolean fitScreen) {
        this.fitScreen = fitScreen;
    }

    @Override
    public void reset() {
        if (animateView == null || !windowFocused) {
            return;
        }

        animateView.resetState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        windowFocused = hasWindowFocus;
    }

    /**
     * 设置宽高比.
     */
    public void setAspectRatio(float aspectRatio) {
        // Takes effect at the next measure; nothing here requests a new layout.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

}
