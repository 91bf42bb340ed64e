/*
 * Immutable holder of a float scroll offset set once in the constructor.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * 文章列表插入广告滚动
 */
public class ArticleListInsertedAdScrollEvent {
    public final float scrollOffset;

    public ArticleListInsertedAdScrollEvent(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
