/*
 * Adapters wrapped with headers or footers must report their view type count.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

public interface BaseHeaderViewRecyclerViewAdapterInterface {
    public int getViewTypeCount();
}
