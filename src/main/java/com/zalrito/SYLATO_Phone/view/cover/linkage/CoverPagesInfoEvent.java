/*
 * Event carrying a non-null cover article model in a public final field for subscribers to read
 * directly.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

/**
 * 封面文章信息事件
 */
public class CoverPagesInfoEvent {
    @NonNull
    public final ArticleModel article;

    public CoverPagesInfoEvent(@NonNull ArticleModel article) {
        this.article = article;
    }
}
