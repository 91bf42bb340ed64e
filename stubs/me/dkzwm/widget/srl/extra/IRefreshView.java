package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

/**
 * Stand-in for SmoothRefreshLayout's IRefreshView (no matching release is served): a header
 * (type 0) or footer (type 1) that SmoothRefreshLayout shows while pulling and refreshing.
 */
public interface IRefreshView<T extends IIndicator> {
    int TYPE_HEADER = 0;
    int TYPE_FOOTER = 1;

    int getType();

    int getStyle();

    int getCustomHeight();

    View getView();

    /** A pull has started from rest. */
    void onRefreshPrepare(SmoothRefreshLayout layout);

    /** The refresh or load more has started. */
    void onRefreshBegin(SmoothRefreshLayout layout);

    /** The refresh or load more has been reported complete. */
    void onRefreshComplete(SmoothRefreshLayout layout, T indicator);

    /** The view is back at rest after a refresh; isSuccess is false when none ran. */
    void onRefreshFinished(SmoothRefreshLayout layout, boolean isSuccess);

    /** The pull was let go before reaching the refresh offset. */
    void onRefreshStop(SmoothRefreshLayout layout, T indicator);

    /** The view went back to rest from the given status. */
    void onHeaderReset(SmoothRefreshLayout layout, byte from, T indicator);

    /** The view moved while in the given status. */
    void onHeaderMove(SmoothRefreshLayout layout, byte status, T indicator);
}
