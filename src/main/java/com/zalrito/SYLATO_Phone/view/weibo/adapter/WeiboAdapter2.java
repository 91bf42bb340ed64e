/*
 * Extends the weibo list adapter so that tapping a row's avatar or picture reports a URL to an
 * ImageClickListener. The avatar reports the author icon URL. The picture reports the first media
 * item's GIF URL if it has one, otherwise its full url rather than the thumbnail used for display.
 * release also drops the listener.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;
import com.zalrito.SYLATO_Phone.view.weibo.callback.ImageClickListener;

/**
 * 微博列表，点头像或配图交给 ImageClickListener（头像给头像地址，配图给原图地址）。
 */
public class WeiboAdapter2 extends WeiboAdapter {
    private ImageClickListener imageClickListener;

    public WeiboAdapter2(Context context, AdapterProvider provider) {
        super(context, provider);
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    @Override
    protected void bindClicks(final ArticleModel article, ImageView head, ImageView picture) {
        // Listeners are rebound on every bind because a recycled row shows a different article.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows are bound still
                // takes effect.
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(article.getAuther_icon());
                }
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null && !article.getMedia_list().isEmpty()) {
                    String gif = article.getMedia_list().get(0).getGif_url();
                    // Example: a first media item with gif_url null and url "u" reports "u".
                    imageClickListener.onPictureClick(gif != null ? gif : article.getMedia_list().get(0).getUrl());
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        imageClickListener = null;
    }
}
