/*
 * Declares no state; only the class identity is carried.
 */
package com.zalrito.SYLATO_Phone.event;

public class SkipEvent {
  public SkipEvent() {
  }
}
