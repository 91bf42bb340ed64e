/*
 * Holds a position, a flag and an index. The one-argument constructor leaves flagged false, and
 * index stays -1 until setIndex is called.
 */
package com.zalrito.SYLATO_Phone.event;

public class PageIndexEvent {
  private int position;
  private boolean flagged;
  private int index = -1;

  public PageIndexEvent(int position) {
    this.position = position;
  }

  public PageIndexEvent(int position, boolean flagged) {
    this.position = position;
    this.flagged = flagged;
  }

  public boolean getFlagged() {
    return this.flagged;
  }

  public int getPosition() {
    return this.position;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
