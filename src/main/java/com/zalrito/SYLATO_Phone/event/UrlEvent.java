/*
 * Single public url field with no declared constructor; it starts null.
 */
package com.zalrito.SYLATO_Phone.event;

public class UrlEvent {
  public String url;
}
