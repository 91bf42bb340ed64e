/*
 * Immutable holder for one non-null linkage article, kept in a public final field.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

/**
 * 联动广告的数据容器类
 */

public class LinkageArticleHolder{
    @NonNull
    public final ArticleModel article;

    public LinkageArticleHolder(@NonNull ArticleModel article) {
        this.article = article;
    }
}
