/*
 * Carries one final boolean connected, set once in the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class ConnectedEvent {
  public final boolean connected;

  public ConnectedEvent(boolean connected) {
    this.connected = connected;
  }
}
