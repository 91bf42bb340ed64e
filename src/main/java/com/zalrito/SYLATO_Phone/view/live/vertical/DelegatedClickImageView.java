/*
 * An image view that remembers the click listener most recently passed to setOnClickListener, so
 * other code can read it back through getOnClickListener.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 记录并对外提供当前设置的点击监听。
 */
public class DelegatedClickImageView extends AppCompatImageView {
    /**
     * Null until a listener is set, and null again after setOnClickListener(null).
     */
    private OnClickListener clickListener;

    public DelegatedClickImageView(Context context) {
        super(context);
    }

    public DelegatedClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelegatedClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Stored after the superclass call, so the getter returns the same listener the view was
        // just given.
        this.clickListener = l;
    }

    /**
     * Returns the stored listener, or null if none was set.
     */
    public OnClickListener getOnClickListener(){
        return this.clickListener;
    }
}
