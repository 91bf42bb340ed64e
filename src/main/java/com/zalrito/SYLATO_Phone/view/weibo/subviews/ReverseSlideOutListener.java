/*
 * Adds no behaviour; the page is hidden through SlideOutListener.onAnimationEnd.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.view.View;

/**
 * 向前切页时换出的页面，与 SlideOutListener 相同。
 */
class ReverseSlideOutListener extends SlideOutListener {
    ReverseSlideOutListener(ScrollLayout layout, View page) {
        super(layout, page);
    }
}
