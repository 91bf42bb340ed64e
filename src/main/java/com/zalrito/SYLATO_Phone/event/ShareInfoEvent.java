/*
 * Carries final title, subtitle, summary, url and source strings.
 */
package com.zalrito.SYLATO_Phone.event;

public class ShareInfoEvent {
  public final String title;
  public final String subtitle;
  public final String summary;
  public final String url;
  public final String source;

  public ShareInfoEvent(String title, String subtitle, String summary, String url, String source) {
    this.title = title;
    this.subtitle = subtitle;
    this.summary = summary;
    this.url = url;
    this.source = source;
  }

  /**
   * The three-argument form takes only title, url and source, and gives subtitle and summary empty
   * strings.
   */
  public ShareInfoEvent(String title, String url, String source) {
    this.title = title;
    this.subtitle = "";
    this.summary = "";
    this.url = url;
    this.source = source;
  }
}
