/*
 * Both touch methods return false, so the pager itself never takes a finger. Pages change only
 * through setCurrentItem in code, and every drag stays with the children.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 表情面板的 ViewPager：页面只随表情集标签切换，手指横滑不翻页，留给表情网格。
 */
public class NoHorizontalScrollerViewPager extends ViewPager {

    public NoHorizontalScrollerViewPager(Context context) {
        super(context);
    }

    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves drags with the emoji grids.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
