/*
 * Bundles an article, its block info, a view and an int position with a selection flag. The
 * constructor sets these five, while mode and expanded keep their defaults until their setters are
 * called.
 */
package com.zalrito.SYLATO_Phone.event;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;

public class ArticleItemEvent {
  public final ArticleModel article;
  public final BlockInfoModel blockInfo;
  public final View view;
  public final int position;
  /**
   * Public and non-final, so callers can change it directly as well as read it through
   * getSelected.
   */
  public boolean selected;
  /**
   * Reads 1 when setMode is never called; expanded likewise starts false.
   */
  private int mode = 1;
  private boolean expanded = false;

  public ArticleItemEvent(ArticleModel article, BlockInfoModel blockInfo, View view, int position, boolean selected) {
    this.article = article;
    this.position = position;
    this.blockInfo = blockInfo;
    this.view = view;
    this.selected = selected;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public boolean getSelected() {
    return this.selected;
  }

  public int getMode() {
    return this.mode;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public boolean getExpanded() {
    return this.expanded;
  }
}
