/*
 * Holds one final article list; the reference is kept as given rather than copied.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.List;

public class ArticleListHolder {
  public final List<ArticleModel> articles;

  public ArticleListHolder(List<ArticleModel> articles) {
    this.articles = articles;
  }
}
