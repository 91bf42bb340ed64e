/*
 * Holds an active flag set by the constructor; with no setter, it cannot change afterwards.
 */
package com.zalrito.SYLATO_Phone.event;

public class ActiveHolder {
  private boolean active;

  public ActiveHolder(boolean active) {
    this.active = active;
  }

  public boolean getActive() {
    return this.active;
  }
}
