/*
 * A plain view whose measured size is always the width and height given at construction, whatever
 * the parent's measure specs; its only content is its background.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.content.Context;
import android.view.View;

/**
 * 一页：整屏大小，内容就是背景色。
 */
public class BaseColorView extends View {
    private final int pageWidth;
    private final int pageHeight;

    public BaseColorView(Context context, int width, int height) {
        super(context);
        this.pageWidth = width;
        this.pageHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(pageWidth, pageHeight);
    }
}
