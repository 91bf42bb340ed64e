/*
 * Immutable holder of the page index passed at construction.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class ArticleListPageChangedEvent {
    public final int pageIndex;

    public ArticleListPageChangedEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
