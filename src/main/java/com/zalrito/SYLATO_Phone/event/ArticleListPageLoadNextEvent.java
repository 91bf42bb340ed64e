/*
 * Carries the list of article models for the next page, stored by reference as given without
 * copying.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.List;

public class ArticleListPageLoadNextEvent {
    public final List<ArticleModel> articles;
    public ArticleListPageLoadNextEvent(List<ArticleModel> articles){
        this.articles = articles;
    }
}
