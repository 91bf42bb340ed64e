/*
 * Carries an AppGetARResult and a boolean flag, both final and set only by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;

public class ArticleResultEvent {
  public final AppGetARResult result;
  public final boolean flag;

  public ArticleResultEvent(AppGetARResult result, boolean flag) {
    this.result = result;
    this.flag = flag;
  }
}
