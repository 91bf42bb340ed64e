/*
 * Pairs a final visible flag with a final label string.
 */
package com.zalrito.SYLATO_Phone.event;

public class LabelVisibilityEvent {
  public final boolean visible;
  public final String label;

  public LabelVisibilityEvent(boolean visible, String label) {
    this.visible = visible;
    this.label = label;
  }
}
