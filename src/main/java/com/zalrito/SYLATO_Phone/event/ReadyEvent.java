/*
 * Carries one final boolean ready, assigned once in the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class ReadyEvent {
  public final boolean ready;

  public ReadyEvent(boolean ready) {
    this.ready = ready;
  }
}
