/*
 * Receives the URL behind a tapped avatar (onImageClick) or a tapped attached picture
 * (onPictureClick).
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

/**
 * 微博条目里的头像图和配图被点击。
 */
public interface ImageClickListener {
    void onImageClick(String url);

    void onPictureClick(String url);
}
