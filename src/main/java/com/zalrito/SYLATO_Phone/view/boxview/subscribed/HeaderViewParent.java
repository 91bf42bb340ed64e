/*
 * Hosts a list header as a FrameLayout that can force its measured width and tells a listener each
 * time it is attached to a window. When recycled, it drops the listener and removes all children.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;

public class HeaderViewParent extends FrameLayout implements ArticleListCallback{
    /**
     * A value of 1 means no width override. Any other value replaces the width passed down when
     * measuring.
     */
    private int headerWidth = 1;
    private OnAttachedListener attachedListener = null;

    public HeaderViewParent(Context context) {
        super(context);
        init();
    }

    public HeaderViewParent(Context context,AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public void setHeaderWidth(int headerWidth) {
        this.headerWidth = headerWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's measure mode and swaps in headerWidth as the size. For example,
        // EXACTLY 1080 with headerWidth 720 becomes EXACTLY 720.
        final int secondMeasure = headerWidth!=1?MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.getMode(widthMeasureSpec)):widthMeasureSpec;
        super.onMeasure(secondMeasure,
                heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fires on every attach, not only the first, until onItemRecycled clears the listener.
        if(attachedListener!=null){
            attachedListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init() {
    }

    public OnAttachedListener getOnHeaderViewAttachedWindow() {
        return attachedListener;
    }

    public void setOnHeaderViewAttachedWindow(OnAttachedListener attachedListener) {
        this.attachedListener = attachedListener;
    }

    public interface OnAttachedListener {
        void onAttached();
    }

    @Override
    public void onItemHidden() {

    }

    /**
     * After this call, the header has no children and no attach listener. A reused header must be
     * filled and wired again.
     */
    @Override
    public void onItemRecycled() {
        onItemHidden();
        attachedListener = null;
        removeAllViews();
    }

    @Override
    public void initGesture() {

    }
}
