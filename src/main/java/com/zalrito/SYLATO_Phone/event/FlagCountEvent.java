/*
 * Pairs a final boolean flag with a final int count.
 */
package com.zalrito.SYLATO_Phone.event;

public class FlagCountEvent {
  public final boolean flag;
  public final int count;

  public FlagCountEvent(boolean flag, int count) {
    this.flag = flag;
    this.count = count;
  }
}
