/*
 * A RecyclerView whose height can be capped through setMaxHeight. The cap is applied at measure
 * time by replacing the parent's height spec. The bottom fading edge is never drawn because its
 * strength is reported as zero.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 一个最大高度可控的列表，类似于 maxHeight 属性，并且不绘制底部渐隐边缘。
 */
public class FadeRecyclerView extends RecyclerView {
    /**
     * Cap in pixels; zero or a negative value leaves the parent's height spec unchanged.
     */
    private int maxHeight = 0;

    public FadeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0){
            // AT_MOST lets the list shrink to its content but not grow past the cap. With
            // maxHeight 400, content 250 tall measures 250, and content 900 tall measures 400 and
            // scrolls. The incoming spec is replaced, not combined, so a parent limit below
            // maxHeight is not applied here.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec,heightSpec);
    }

    /**
     * Takes effect on the next measure pass; this setter does not request a layout itself.
     */
    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }

    /**
     * 底部渐隐边缘强度始终为 0。
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
