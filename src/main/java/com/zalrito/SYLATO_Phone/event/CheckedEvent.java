/*
 * Holds a public boolean checked that remains writable after construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class CheckedEvent {
  public boolean checked;

  public CheckedEvent(boolean checked) {
    this.checked = checked;
  }
}
