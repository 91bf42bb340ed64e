/*
 * Holds an enabled flag from the constructor; with no setter, it stays fixed.
 */
package com.zalrito.SYLATO_Phone.event;

public class ToggleHolder {
  private boolean enabled = false;

  public ToggleHolder(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return this.enabled;
  }
}
