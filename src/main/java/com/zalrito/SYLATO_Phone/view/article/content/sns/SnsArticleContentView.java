/*
 * A pager page for sns articles that takes all its behaviour from ArticleContentView and is
 * inflated from layout with attributes.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;

/**
 * 描述：sns稿件内容view
 */
public  class SnsArticleContentView extends ArticleContentView {

    /**
     * 普通构造函数
     * @param context
     * @param attrs
     */
    public SnsArticleContentView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
