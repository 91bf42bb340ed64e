/*
 * Hosts one TemplateFrameLayout as a child and forwards the reuse tag, data-set-invalidated tag,
 * recycle, destroy and freeMemory calls to it. Until setTemplateFrameLayout has been called, every
 * forwarded method does nothing or returns a fallback value. That setter must therefore run before
 * the view is tagged or recycled.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.view.FoldingAdaptationLayout;

/**
 * 折叠适配的模板布局容器
 */
public class TemplateFrameFoldingLayout extends FoldingAdaptationLayout implements MemoryReleasable, ReusableView, RecycleDispatcher.RecycleListener {
    private TemplateFrameLayout templateFrameLayout;
    public TemplateFrameFoldingLayout(Context context) {
        this(context,null);
    }

    public TemplateFrameFoldingLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public TemplateFrameFoldingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getReusedTag() {
        // With no inner layout, the identity hash code as a string gives each container its own
        // tag, so a hash of 123456 yields "123456", while the invalidated tag falls back to -1.
        if(templateFrameLayout == null){
            return String.valueOf(hashCode());
        }
        return templateFrameLayout.getReusedTag();
    }

    @Override
    public int getDataSetInvalidatedTag() {
        if(templateFrameLayout == null){
            return -1;
        }
        return templateFrameLayout.getDataSetInvalidatedTag();
    }

    @Override
    public void setDataSetInvalidatedTag(int newtag) {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.setDataSetInvalidatedTag(newtag);
    }

    public void setReusedTag(String tag) {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.setReusedTag(tag);
    }

    @Override
    public void recycle() {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.recycle();
    }

    @Override
    public void destroy() {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.destroy();
    }

    @Override
    public void freeMemory() {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.freeMemory();
    }

    public void setTemplateFrameLayout(TemplateFrameLayout templateFrameLayout) {
        this.templateFrameLayout = templateFrameLayout;
        // A View can have only one parent, and addView throws if the child still has one, so the
        // inner layout is first detached from any earlier container. The argument must not be
        // null, because getParent is called on it.
        if(templateFrameLayout.getParent() instanceof ViewGroup){
            ((ViewGroup)templateFrameLayout.getParent()).removeView(templateFrameLayout);
        }
        addView(templateFrameLayout);
    }

    public TemplateFrameLayout getTemplateFrameLayout() {
        return templateFrameLayout;
    }
}
