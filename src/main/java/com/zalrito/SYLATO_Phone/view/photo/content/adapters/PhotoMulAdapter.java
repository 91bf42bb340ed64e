/*
 * Feeds PhotoBaseAdapter from PhotoScanBaseData items, with each item's url as primary address and
 * its label as fallback. It keeps the base defaults: no GIF handling and fit-to-screen pages, so
 * PhotoViewPager's swipe-down detection stays on.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主要用于图片集
 */
public class PhotoMulAdapter extends PhotoBaseAdapter<PhotoScanBaseData> {
    public PhotoMulAdapter(List<PhotoScanBaseData> items, Context context,
                           ImageLoader imageLoader, ContentCallback scaleListener) {
        super(items, context, imageLoader, scaleListener);
    }

    @Override
    protected String getUrl(int position) {
        // A null list or a position past the end gives null.
        if (items != null && items.size() > position) {
            return items.get(position).getUrl();
        }
        return null;
    }

    @Override
    protected String getFallbackUrl(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getLabel();
        }
        return null;
    }
}
