/*
 * Carries one final int count, fixed when the object is built.
 */
package com.zalrito.SYLATO_Phone.event;

public class CountEvent {
  public final int count;

  public CountEvent(int count) {
    this.count = count;
  }
}
