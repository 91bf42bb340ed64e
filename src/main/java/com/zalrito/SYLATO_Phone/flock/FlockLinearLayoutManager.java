/*
 * LinearLayoutManager whose vertical scrolling can be turned off with setScrollable; it scrolls
 * only when that flag and the base manager both allow it.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class FlockLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollable = true;

    public FlockLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        return this.scrollable && super.canScrollVertically();
    }
}
