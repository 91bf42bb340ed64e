/*
 * Public selected flag; the constructor argument replaces its false initialiser.
 */
package com.zalrito.SYLATO_Phone.event;

public class SelectionEvent {
  public boolean selected = false;

  public SelectionEvent(boolean selected) {
    this.selected = selected;
  }
}
