// Stand-in for SmoothRefreshLayout's (me.dkzwm.widget.srl, not served) header/footer view, with
// the callbacks the app's refresh views implement.
package me.dkzwm.widget.srl.extra;

import android.view.View;

import androidx.annotation.NonNull;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

public interface IRefreshView<T extends IIndicator> {
    int TYPE_HEADER = 0;
    int TYPE_FOOTER = 1;

    /** TYPE_HEADER or TYPE_FOOTER. */
    int getType();

    int getStyle();

    /** The height to lay the view out with (a size or WRAP_CONTENT). */
    int getCustomHeight();

    @NonNull
    View getView();

    void onRefreshPrepare(SmoothRefreshLayout layout);

    void onRefreshBegin(SmoothRefreshLayout layout);

    void onRefreshComplete(SmoothRefreshLayout layout, T indicator);

    void onRefreshFinished(SmoothRefreshLayout layout, boolean isSuccessful);

    void onRefreshStop(SmoothRefreshLayout layout, T indicator);

    void onHeaderReset(SmoothRefreshLayout layout, byte status, T indicator);

    /** The view was pulled; status is the layout's SR_STATUS_*. */
    void onHeaderMove(SmoothRefreshLayout layout, byte status, T indicator);
}
