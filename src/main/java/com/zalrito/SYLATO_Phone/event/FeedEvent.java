/*
 * Wraps one FeedModel in a final field set by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;

public class FeedEvent {
  public final FeedModel feed;

  public FeedEvent(FeedModel feed) {
    this.feed = feed;
  }
}
