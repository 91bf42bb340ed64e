/*
 * Carries one final boolean visible set by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class VisibilityEvent {
  public final boolean visible;

  public VisibilityEvent(boolean visible) {
    this.visible = visible;
  }
}
