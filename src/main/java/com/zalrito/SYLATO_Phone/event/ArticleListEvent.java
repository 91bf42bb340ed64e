/*
 * Carries an article list, a more-available flag and a page number; the list reference is stored
 * as passed, not copied.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.List;

public class ArticleListEvent {
  public final List<ArticleModel> articles;
  public final boolean hasMore;
  public final int page;

  public ArticleListEvent(List<ArticleModel> articles, boolean hasMore, int page) {
    this.articles = articles;
    this.hasMore = hasMore;
    this.page = page;
  }
}
