/*
 * Holds nothing; its only member is an empty constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class ScrollEvent {
  public ScrollEvent() {
  }
}
