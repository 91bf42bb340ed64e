/*
 * Feeds PhotoBaseAdapter from PhotoScanBaseData items in long-screen mode. An item with a
 * non-empty caption is treated as a GIF whose primary and fallback addresses are both the caption;
 * otherwise url is primary and label is fallback.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图集详情页中图片
 */
public class PhotoModerateAdapter extends PhotoBaseAdapter<PhotoScanBaseData> {

    public PhotoModerateAdapter(List<PhotoScanBaseData> items, Context context, ImageLoader imageLoader,
                              ContentCallback scaleListener) {
        super(items, context, imageLoader, scaleListener);
    }

    @Override
    protected String getUrl(int position) {

        // A null list or a position past the end gives null.
        if(items != null && items.size()>position) {
            if (!TextUtils.isEmpty(items.get(position).getCaption())) {
                return items.get(position).getCaption();
            }
            return items.get(position).getUrl();
        }

        return null;
    }

    @Override
    protected String getFallbackUrl(int position) {

        if(items != null && items.size()>position) {
            if (!TextUtils.isEmpty(items.get(position).getCaption())) {
                return items.get(position).getCaption();
            }

            return items.get(position).getLabel();
        }

        return null;
    }

    @Override
    protected boolean isGif(int position) {
        boolean isGif = false;
        // Unlike getUrl, reads the item without a null or range check, so position must be a valid
        // index.
        if (!TextUtils.isEmpty(items.get(position).getCaption())) {
            isGif = true;
        }
        return isGif;
    }

    @Override
    protected boolean isLongScreen() {
        return true;
    }
}
