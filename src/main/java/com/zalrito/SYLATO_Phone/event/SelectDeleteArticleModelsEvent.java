/*
 * Carries the chosen articles in a final field, storing the list by reference exactly as given.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.List;

public class SelectDeleteArticleModelsEvent {
    public final List<ArticleModel> articles;// 已选中的文章列表
    public SelectDeleteArticleModelsEvent(List<ArticleModel> articles) {
        this.articles = articles;
    }
}
