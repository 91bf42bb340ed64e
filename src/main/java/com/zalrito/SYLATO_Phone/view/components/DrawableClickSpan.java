/*
 * Icon span that forwards clicks to an optional listener. The icon is drawn by DrawableSpan, and
 * this class only adds the click hook.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class DrawableClickSpan extends DrawableSpan {

    private ClickListener listener;

    public DrawableClickSpan(Context context, int iconResId) {
        super(context, iconResId);
    }

    public interface ClickListener {
        void onClick(View view);
    }

    /**
     * A null argument returns early, so any listener set before stays in place.
     */
    public void setListener(@Nullable ClickListener listener) {
        if (listener == null) {
            return;
        }

        WeakReference<ClickListener> listenerRef = new WeakReference<>(listener);
        this.listener = listenerRef.get();
    }


    /**
     * Does nothing until a listener has been set.
     */
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
