/*
 * Abstract FrameLayout base that holds public page-state flags and indices for an article content
 * view; other code reads and writes them directly.
 */
package com.zalrito.SYLATO_Phone.view.article.content.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 基类文章内容页View的数据
 */
public abstract class IPageState extends FrameLayout {
    /**
     * 看是否下载完成
     */
    public boolean isFinishDownload = false;
    /**
     * 判断工具条显示隐藏状态
     */
    public boolean isShowToolbar = true;
    /**
     * 判断view是否被销毁
     */
    public boolean isDestory = true;
    /**
     * 记录当前界面选中的位置
     */
    public int currentPage = 0;
    /**
     * 记录当前界面图片选中的位置
     */
    public int currentShowImageIndex = 0;

    public IPageState(Context context) {
        this(context, null);
    }

    public IPageState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restores the starting flags, but sets both indices to -1 rather than the 0 they start with,
     * so a reset view can be told apart from a fresh one.
     */
    public void defaultPageState() {
        isDestory = true;
        isFinishDownload = false;
        isShowToolbar = true;
        this.currentPage = -1;
        this.currentShowImageIndex = -1;
    }
}
