/*
 * Pairs a ShareItem with a ShareSource naming where a share began, both final fields.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;

public class ArticleProShareEvent {
  /**
   * Ordinals follow declaration order, so inserting a constant shifts the ordinals of every
   * constant after it.
   */
  public enum ShareSource {
    none,
    fromGroupPostFragment,
    fromPostLabelListActivity,
    fromCoverActivity,
    fromLiveActivity,
    fromWeekendActivity,
    fromSettingShare,
    fromPhotoShare,
    commentShare,
    fromMinusScreen,
    fromFeature,
    fromWebActivity,
    fromScreenShotActivity,
    fromWebViewLongClick,
    fromFlockShare,
  }

  public final ShareItem page;
  public final ShareSource from;

  public ArticleProShareEvent(ShareItem page, ShareSource from) {
    this.page = page;
    this.from = from;
  }
}
