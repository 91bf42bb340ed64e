/*
 * Holds an enabled flag fixed at construction and read through getEnabled.
 */
package com.zalrito.SYLATO_Phone.event;

public class ToggleEvent {
  private boolean enabled = false;

  public ToggleEvent(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return this.enabled;
  }
}
