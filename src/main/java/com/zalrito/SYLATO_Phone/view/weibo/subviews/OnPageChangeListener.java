/*
 * A single callback that receives the number of the new page.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

/**
 * ScrollLayout 换到另一页后调用。
 */
public interface OnPageChangeListener {
    void onPageChanged(int page);
}
