/*
 * Carries one final int index supplied to the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class IndexEvent {
  public final int index;

  public IndexEvent(int index) {
    this.index = index;
  }
}
