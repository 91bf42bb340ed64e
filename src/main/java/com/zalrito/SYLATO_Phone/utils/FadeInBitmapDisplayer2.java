/*
 * Universal Image Loader displayer that sets the bitmap and, depending on where it came from,
 * animates the view's alpha from 0.1 to 1. The defaults are 300 ms, fading network and disk-cache
 * loads but not memory-cache hits.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FadeInBitmapDisplayer2 implements BitmapDisplayer {
    private static final String TAG = "com.zalrito.SYLATO_Phone.utils.t";
    private final int fadeDuration;
    private final boolean displayFromDisc;
    private final boolean displayFromMemory;
    private final boolean displayFromNetwork;

    public FadeInBitmapDisplayer2() {
        // Argument order is network, disk, memory, so bitmaps already in memory appear at once
        // without a fade.
        this(300, true, true, false);
    }

    public FadeInBitmapDisplayer2(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        this.fadeDuration = durationMillis;
        this.displayFromNetwork = animateFromNetwork;
        this.displayFromDisc = animateFromDisk;
        this.displayFromMemory = animateFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A null or recycled bitmap is not set, yet the fade below can still run on the view's
        // current content.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageAware.setImageBitmap(bitmap);
        }
        if ((this.displayFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (this.displayFromDisc && loadedFrom == LoadedFrom.DISC_CACHE)
                || (this.displayFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            View view = imageAware.getWrappedView();
            // Views that are not visible are not animated.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                fadeIn(view, this.fadeDuration);
            }
        }
    }

    public static void fadeIn(View target, int durationMillis) {
        if (target != null) {
            // Ends at alpha 1, so the view is fully opaque once the animation finishes.
            ObjectAnimator.ofFloat(target, "alpha", new float[]{0.1F, 1.0F}).setDuration((long) durationMillis).start();
        }
    }

    public static void fadeInDefault(View target) {
        fadeIn(target, 300);
    }

    /**
     * Fixed 500 ms fade starting from 0.4, for content that is already partly shown.
     */
    public static void fadeInFromDim(View target) {
        if (target != null) {
            ObjectAnimator.ofFloat(target, "alpha", new float[]{0.4F, 1.0F}).setDuration(500L).start();
        }

    }
}
