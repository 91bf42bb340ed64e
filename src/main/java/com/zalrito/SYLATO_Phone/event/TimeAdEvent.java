/*
 * Pairs a TimeAdModel with a text string, both final and assigned by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;

public class TimeAdEvent {
  public final TimeAdModel timeAd;
  public final String text;

  public TimeAdEvent(TimeAdModel timeAd, String text) {
    this.timeAd = timeAd;
    this.text = text;
  }
}
