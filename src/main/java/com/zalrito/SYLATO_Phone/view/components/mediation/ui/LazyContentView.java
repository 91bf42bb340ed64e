/*
 * Frame that shows a full-size cover image and holds a content view that stays hidden until show
 * is called; detach hides it again. Content added through setContent sits above the cover because
 * it is added later. The loaded flag turns repeated show or detach calls into no-ops. setContent
 * has to come before show, because show sets the flag even without content, and a second show then
 * returns early.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mediation.LazyContentHost;

public class LazyContentView extends FrameLayout implements LazyContentHost {

    private View contentView;
    private final ImageView cover;
    private boolean loaded;

    public LazyContentView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void show() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void detach() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    public LazyContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LazyContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cover = new ImageView(context);
        // -1 is MATCH_PARENT, so the cover fills the frame.
        addView(cover, new LayoutParams(-1, -1));
    }

    public void setContent(View contentView) {
        this.contentView = contentView;
        addView(contentView, new LayoutParams(-1, -1));
        contentView.setVisibility(GONE);
    }

    public ImageView getCover() {
        return cover;
    }
}
