/*
 * Carries no data; only its class distinguishes it from other events.
 */
package com.zalrito.SYLATO_Phone.event;

public class BackEvent {
  public BackEvent() {
  }
}
