/*
 * Marker object with no fields; its type alone is the signal.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class ArticleListQuitEvent {

    public ArticleListQuitEvent() {
    }
}
