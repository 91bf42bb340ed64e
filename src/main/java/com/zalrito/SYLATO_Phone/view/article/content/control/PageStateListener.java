/*
 * Callbacks for a page's download start, success and failure, and for page selection.
 */
package com.zalrito.SYLATO_Phone.view.article.content.control;

public interface PageStateListener {

    void downloadstart(int currentPage);

    void downloadSuccess(int currentItem);

    void downloadFail(int currentItem);

    void pageSelected(int currentItem);
}
