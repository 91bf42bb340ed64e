/*
 * Image-loader displayer that sets the bitmap at once and, only for images fetched from the
 * network, fades the view in from transparent to opaque over 300 ms. Images from the memory or
 * disk cache appear with no animation.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 微博头像和配图的显示：从网络新下载的图淡入，缓存里的直接显示。
 */
public class WeiboImageDisplayer implements BitmapDisplayer {
    private static final int FADE_DURATION = 300;

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The bitmap is set before the animation starts so the fade has content to show.
        imageAware.setImageBitmap(bitmap);
        View view = imageAware.getWrappedView();
        // When there is no wrapped view, only the bitmap is set.
        if (view != null && loadedFrom == LoadedFrom.NETWORK) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(FADE_DURATION);
            view.startAnimation(fadeIn);
        }
    }
}
