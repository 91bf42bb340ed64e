/*
 * A pull-to-refresh header for SmoothRefreshLayout that shows a centered progress view whose fill
 * follows how far the header has been dragged. The layout calls onRefreshPrepare to show the view
 * and reset it to zero, then onHeaderMove on each drag step to set its progress. onRefreshFinished
 * hides the view again.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view.PullProgressView;

import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

public class NewsFlashRefreshHeader extends FrameLayout implements IRefreshView<IIndicator> {
    private static final String TAG = NewsFlashRefreshHeader.class.getSimpleName();
    private PullProgressView progressView;

    public NewsFlashRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public NewsFlashRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewsFlashRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressView = new PullProgressView(context);
        addView(progressView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Ten dp of padding above and below, so the wrapped header stands 20dp taller than the
        // progress view.
        int paddingVertical = DisplayUtils.dipToPx(getContext(), 10);
        setPadding(0, paddingVertical, 0, paddingVertical);
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout frame) {
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(0);
    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout frame) {

    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout frame, IIndicator indicator) {

    }

    @Override
    public void onRefreshFinished(SmoothRefreshLayout frame, boolean isSuccessful) {
        // INVISIBLE rather than GONE keeps the view's space, so the header's measured height does
        // not change once it is hidden.
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefreshStop(SmoothRefreshLayout frame, IIndicator indicator) {

    }

    @Override
    public void onHeaderMove(SmoothRefreshLayout frame, byte status, IIndicator indicator) {
        // The pull percent can pass 1 once the drag goes beyond the refresh offset, so it is
        // clamped. A pull to half the offset sets progress to half the max, and a pull of 1.6
        // times the offset still stops at the max.
        float offsetPercent = Math.min(1.0f, indicator.getCurrentPercentOfRefreshOffset());
        progressView.setProgress((int) (progressView.getMaxProgress() * offsetPercent));
    }

    @Override
    public void onHeaderReset(SmoothRefreshLayout frame, byte status, IIndicator indicator) {

    }

    /**
     * Lets the header take its height from the progress view plus its padding.
     */
    @Override
    public int getCustomHeight() {
        return LayoutParams.WRAP_CONTENT;
    }
}
