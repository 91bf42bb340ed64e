/*
 * Groups two read-only contracts: paged article data read by position, and episode items read by
 * index.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

public interface NewsDataInterface {
    interface IArticleData{
        Object getPageData(int pos);
        int getCount();
        int getPageNumber();
    }
    interface IEpisodeData{
        Object getItemData(int index);
        int getItemSize();
    }
}
