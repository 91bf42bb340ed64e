/*
 * Holds one final boolean, named enabled, given to the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class FlagEvent {
  public final boolean enabled;

  public FlagEvent(boolean enabled) {
    this.enabled = enabled;
  }
}
