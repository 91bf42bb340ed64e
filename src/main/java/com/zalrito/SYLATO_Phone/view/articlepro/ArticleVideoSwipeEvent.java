/*
 * Marker object with no fields; only its type carries meaning.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

public class ArticleVideoSwipeEvent {
    public ArticleVideoSwipeEvent(){

    }
}
