/*
 * Three no-argument callbacks for item hiding, item recycling and gesture setup.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public interface ArticleListCallback {
    void onItemHidden();

    void initGesture();

    void onItemRecycled();
}
