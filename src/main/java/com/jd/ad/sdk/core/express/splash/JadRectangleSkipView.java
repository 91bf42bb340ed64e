/*
 * Shows a "跳过 N" skip button that counts down once per second on the view's message queue and
 * reports either a tap or the end of the countdown through SkipCallback. Callers store the seconds
 * and callback with setup or setTotalCount, then call start, which clamps the count and posts the
 * ticking Runnable. The focus flag, updated by onWindowFocusChanged, pauses the count while the
 * window is unfocused.
 */
package com.jd.ad.sdk.core.express.splash;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jd.ad.sdk.R;

import java.util.Locale;

public class JadRectangleSkipView extends FrameLayout {
    private TextView countView;
    private int countdown;
    private SkipCallback listener;
    /**
     * Starts true so the count runs before any focus event arrives; while false the label is
     * redrawn each second but the number does not drop.
     */
    private boolean windowFocused = true;

    public interface SkipCallback {
        void onClick(View view);

        void onTimeout(View view);
    }

    public JadRectangleSkipView(Context context) {
        super(context);
        initView(context);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.windowFocused = hasWindowFocus;
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.jad_skip_btn, null);
        this.countView = (TextView) inflate.findViewById(R.id.tv_count);
        addView(inflate);
    }

    // Ticks once per second; the count only decreases while the window has focus.
    private Runnable countdownRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (countView == null) return;
            // The text is set before the decrement, so from 5 the labels read 5, 4, 3, 2, 1, 0,
            // and onTimeout fires in the same tick that shows 0, about five seconds after start if
            // focus holds.
            countView.setText(String.format(Locale.getDefault(), "跳过 %d", countdown));
            if (windowFocused) countdown--;
            // Rescheduling stops once the count goes below zero, so the timeout ends the chain of
            // posted ticks.
            if (countdown < 0) {
                if (listener != null) listener.onTimeout(JadRectangleSkipView.this);
            } else postDelayed(countdownRunnable, 1000L);
        }
    };

    public void start() {
        // Values outside 1 to 30, including the 0 left when setup was never called, fall back to
        // 5; for example, setup(45, cb) then start() counts from 5.
        if (countdown < 1 || countdown > 30) this.countdown = 5;
        post(countdownRunnable);
    }

    public JadRectangleSkipView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    /**
     * Taps anywhere on this view go to the callback; without this call start still runs, but with
     * no listener neither a tap nor the timeout is reported.
     */
    public void setup(int seconds, @NonNull SkipCallback skipCallback) {
        this.countdown = seconds;
        this.listener = skipCallback;
        setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (listener != null) listener.onClick(view);
            }
        });
    }

    public boolean isWindowFocused() {
        return this.windowFocused;
    }

    public JadRectangleSkipView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JadRectangleSkipView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Uses a fixed five-second count.
     */
    public void setTotalCount(@NonNull SkipCallback skipCallback) {
        setup(5, skipCallback);
    }
}
