/*
 * Holds an enabled flag from the constructor and an offset that reads -10 until setOffset is
 * called.
 */
package com.zalrito.SYLATO_Phone.event;

public class OffsetEvent {
  private int offset = -10;
  private boolean enabled;

  public OffsetEvent(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return this.enabled;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getOffset() {
    return this.offset;
  }
}
