/*
 * Shows a decoded bitmap for the image loader: when the helper resolves a target ImageView, it
 * switches that view to CENTER_INSIDE scaling and then sets the bitmap.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ArticleBitmapDisplay implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        ImageView imageView = ImageLoaderHelper.getImageView(bitmap, imageAware);
        // If no view is resolved, the bitmap is not displayed at all.
        if(imageView != null){
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageAware.setImageBitmap(bitmap);
        }
    }

}
