/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged once per
 * transition. onOffsetChanged is final, so subclasses implement only onStateChanged.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports only changes between expanded, collapsed and in-between, not every offset.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * The state starts as IDLE, so the first callback is reported only if the bar is then fully
     * expanded or fully collapsed.
     */
    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarState state;
        if (verticalOffset == 0) {
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = AppBarState.COLLAPSED;
        } else {
            state = AppBarState.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
