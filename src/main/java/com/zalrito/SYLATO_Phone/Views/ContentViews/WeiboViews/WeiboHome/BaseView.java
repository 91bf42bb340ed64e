/*
 * Serves as the abstract base for the other pages. Each page gets its own WeiboHomeTopbar, created
 * and added as the first child in the constructor, on a white background. Subclasses provide
 * listeners, title, child creation, the page model and release, and they also do their own layout,
 * because onLayout here is empty. layoutTopbar places the bar at the provider's top-bar rectangle,
 * has it lay out its children, then tells the layout metrics that this is done.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.model.WeiboPageModel;
import com.zalrito.SYLATO_Phone.callbacks.ChatBackListener;
import com.zalrito.SYLATO_Phone.callbacks.ChatInputListener;

/**
 * 其它界面的抽象父类：每个界面有自己的顶端工具条
 * */

public abstract class BaseView extends ViewGroup {

    protected WeiboHomeTopbar topbar = null;

    private LayoutProvider controller = null;
    private Context context = null;
    /**
     * Written by setActive and not read anywhere in this class.
     */
    private boolean active = false;

    public BaseView(Context context, LayoutProvider controller) {
        super(context);

        this.context = context;
        this.controller = controller;

        topbar = new WeiboHomeTopbar(context, this.controller);
        addView(topbar);

        setBackgroundColor(Color.WHITE);
    }

    public abstract void setBackListener(ChatBackListener backListener);

    public abstract void setInputListener(ChatInputListener inputListener);

    public abstract void setTitle(String string);

    public final void setActive(boolean active) {
        this.active = active;
    }

    public abstract void initChildren();

    public abstract WeiboPageModel getPageModel();

    public void layoutTopbar() {
        // Needs the main constructor, since the XML constructors leave controller and topbar null.
        Rect topbounds = controller.getLayoutMetrics().getTopBarRect();
        topbar.layout(topbounds.left, topbounds.top, topbounds.right,
                topbounds.bottom);

        topbar.layoutChildren();

        // Called only after the bar and its children have their positions, so the metrics can rely
        // on the finished layout.
        controller.getLayoutMetrics().onTopBarLaidOut();
    }

    public void releaseTopbar() {
        if (topbar != null) {
            // The bar is detached before it is released, and then nulled, so a second call does
            // nothing.
            removeView(topbar);
            topbar.release();
            topbar = null;
        }
    }

    public abstract void release();

    public final void resetTopbar() {
        if (this.topbar != null) {
            // reset is called on the WeiboHomeTopbar class, not on this instance; the instance is
            // checked only to confirm a bar still exists.
            WeiboHomeTopbar.reset();
        }
    }

    // 重新计算布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
