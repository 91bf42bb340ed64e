/*
 * Pairs a ShareItem with a boolean flag, both fixed at construction and exposed only through
 * getters.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;

public class ArticleProEvent {
  private ShareItem page;
  private boolean flag;

  public ArticleProEvent(ShareItem page, boolean flag) {
    this.page = page;
    this.flag = flag;
  }

  public ShareItem getPage() {
    return this.page;
  }

  public boolean getFlag() {
    return this.flag;
  }
}
