/*
 * Lets a row be resumed; HotListItemView passes the call on to its card.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public interface Resumable {
    void resume();
}
