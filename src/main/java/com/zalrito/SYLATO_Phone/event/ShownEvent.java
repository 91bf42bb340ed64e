/*
 * Carries one final boolean shown supplied to its constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class ShownEvent {
  public final boolean shown;

  public ShownEvent(boolean shown) {
    this.shown = shown;
  }
}
