/*
 * Subclass of ScrollingAnimateView that scales drawables by the view's width alone and hands a
 * frame callback to each controller it builds as the completion listener.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/*
    减一屏动画展现的View
 */
public class MinusScreenAnimateView extends ScrollingAnimateView{
    private final String tag = "MinusScreenAnimateView";
    private FrameCallback animationCallback;
    public MinusScreenAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
        按view宽度为动画设置一个统一缩放比例
     */
    @Override
    protected Matrix createDrawableMatrix(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        float scale = 1f;
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        drawable.getIntrinsicHeight();
        // Width-only fit: a 1080 px view and a 720 px drawable give 1.5 on both axes whatever the
        // heights; an unmeasured view or a zero-width drawable keeps 1.
        if (viewWidth * viewHeight > 0 && drawableWidth > 0) {
            scale = (float) viewWidth / drawableWidth;
        }
        this.scale = scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return matrix;
    }

    /**
     * 设置动画回调
     */
    public void setAnimationListener(FrameCallback animationCallback){
        this.animationCallback = animationCallback;
    }

    /**
     * 设置动画配置文件路径
     *
     */
    @Override
    public void setAnimateController(String zipPath) {
        super.setAnimateController(zipPath);
        // The callback is read only here, so a listener set after this call reaches a controller
        // only on the next call.
        animator.setCompletionListener(animationCallback);
    }

}
