/*
 * Footer view for the flash list's SmoothRefreshLayout: it inflates a text layout, pads 20 dp
 * above and below, and changes its text only when the status byte passed to onHeaderMove differs
 * from the last one seen. The fragment sets an error message after load-more. At statuses 1, 2 and
 * 5 that message replaces the release hint, and at every other status the down hint is shown.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;

import com.zalrito.SYLATO_Phone.utils.DensityUtils;

import me.dkzwm.widget.srl.indicator.IIndicator;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import me.dkzwm.widget.srl.extra.IRefreshView;

/**
 * 快讯列表的Footer
 */
public class NewsFlashRefreshFooter extends ConstraintLayout implements IRefreshView<IIndicator> {
    private static final String TAG = NewsFlashRefreshHeader.class.getSimpleName();
    private final TextView textView;
    private boolean loadMore = false;
    /**
     * Last status shown; it starts at 0, so a first call with status 0 leaves the text as
     * inflated.
     */
    private byte state;
    private String errorMsg;

    public NewsFlashRefreshFooter(@NonNull Context context) {
        this(context, null);
    }

    public NewsFlashRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewsFlashRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.refresh_footer_layout, this);
        textView = findViewById(R.id.footer_text);
        // 20 dp is converted to pixels for the current density.
        int vgap = DensityUtils.dp2px(getContext(), 20);
        setPadding(0, vgap, 0, vgap);
    }

    @Override
    public int getCustomHeight() {
        // The footer height follows its content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout) {

    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, IIndicator indicator) {

    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {

    }

    @Override
    public void onRefreshFinished(SmoothRefreshLayout layout, boolean isSuccess) {

    }

    @Override
    public void onRefreshStop(SmoothRefreshLayout layout, IIndicator indicator) {

    }

    @Override
    public void onHeaderReset(SmoothRefreshLayout layout, byte from, IIndicator indicator) {

    }

    /**
     * Texts are changed only on transitions. For example, going from 0 to 2 with no error message
     * sets the release hint, and a repeated 2 changes nothing.
     */
    @Override
    public void onHeaderMove(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
        if (state != status) {
            state = status;
            String text;
            // 状态 1、2、5 时显示错误信息或释放提示，其余显示下拉提示
            if (status == 1 ||
                    status == 2 ||
                    status == 5) {
                if (hasErrorMsg()) {
                    text = errorMsg;
                } else {
                    text = getResources().getString(R.string.smooth_refresh_footer_text_release_hint);
                }
            } else {
                text = getResources().getString(R.string.smooth_refresh_footer_text_down_hint);
            }
            textView.setText(text);
        }
    }

    public boolean hasErrorMsg() {
        // A null or empty message counts as none.
        return !TextUtils.isEmpty(errorMsg);
    }

    public void setErrorMsg(String errorMsg) {
        // Only stored; it shows up at the next status change, because the text is set only on
        // transitions.
        this.errorMsg = errorMsg;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
