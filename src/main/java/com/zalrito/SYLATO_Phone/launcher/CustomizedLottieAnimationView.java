/*
 * Lottie animation view that notifies one listener each time a composition is set, and can strip
 * its composition, progress, drawable and listener in a single call.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

/**
 * info 在设置新的 composition 后触发回调。
 */
public class CustomizedLottieAnimationView extends LottieAnimationView {
    /**
     * Holds a single listener, replaced by each setter call; null means no callback.
     */
    private OnCompositionChangeListener listener;

    public CustomizedLottieAnimationView(Context context) {
        super(context);
    }

    public CustomizedLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedLottieAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        super.setComposition(composition);
        // The callback runs after super, so the listener already sees the new composition applied.
        if (listener != null) {
            listener.onCompositionChanged();
        }
    }

    /**
     * info 当动画对象设置新的 composition 时触发回调。
     *
     * @param listener 监听器
     */
    public void setOnChangeCompositionListener(OnCompositionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * info 释放动画
     */
    public void releaseAnimation() {
        // Only a LottieDrawable has its composition cleared; the progress reset, drawable removal
        // and listener removal happen for any drawable, so later compositions notify no one.
        Drawable drawable = getDrawable();
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).clearComposition();
        }
        setProgress(0.0f);
        setImageDrawable(null);
        setOnChangeCompositionListener(null);
    }

    public interface OnCompositionChangeListener {
        void onCompositionChanged();
    }

}
