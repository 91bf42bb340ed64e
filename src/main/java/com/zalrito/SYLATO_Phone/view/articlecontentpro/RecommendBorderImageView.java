/*
 * Image view that, when told to and while night mode is on, draws a translucent black layer over
 * the image. The layer is painted after the parent's own drawing, so it covers everything the
 * parent drew.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.FlagImageView;

/**
 * 处理夜间模式下
 */
public class RecommendBorderImageView extends FlagImageView {
    private int maskColor;
    public RecommendBorderImageView(Context context) {
        super(context);
        initMaskColor();
    }
    public RecommendBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaskColor();
    }

    public RecommendBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaskColor();
    }

    private void initMaskColor(){
        // Alpha 73 out of 255, about 29% opaque black.
        maskColor = Color.argb(73, 0, 0, 0);
    }

    private boolean needMask = false;
    /**
     * Takes effect on the next draw; this setter does not ask for a redraw itself.
     */
    public void setNeedMask(boolean needMask){
        this.needMask = needMask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFlag(canvas);
    }

    private void drawFlag(Canvas canvas){
        if (needMask && ThemeManager.NightModeHelper.isNightMode()) {
            canvas.drawColor(maskColor);
        }
    }
}
