/*
 * Carries an AppNoneDataProResult with title, subtitle and content strings, all final and assigned
 * in constructor parameter order.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;

public class ProResultEvent {
  public final AppNoneDataProResult result;
  public final String title;
  public final String subtitle;
  public final String content;

  public ProResultEvent(AppNoneDataProResult result, String title, String subtitle, String content) {
    this.result = result;
    this.title = title;
    this.subtitle = subtitle;
    this.content = content;
  }
}
