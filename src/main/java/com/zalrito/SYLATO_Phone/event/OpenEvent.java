/*
 * Declares nothing but an empty public constructor, so it holds no data.
 */
package com.zalrito.SYLATO_Phone.event;

public class OpenEvent {
  public OpenEvent() {
  }
}
