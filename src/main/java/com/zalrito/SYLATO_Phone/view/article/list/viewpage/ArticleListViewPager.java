package com.zalrito.SYLATO_Phone.view.article.list.viewpage;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;

/**
 * The article list's page flipper: a PhotoViewPager (downward swipe reported to the gesture
 * listener, which closes the list) that is told the selected page and the page count by
 * ArticleListContentFragment after each selection and data change.
 */
public class ArticleListViewPager extends PhotoViewPager {
    private int currentIndex;
    private int pagerCount;

    public ArticleListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setpagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }
}
