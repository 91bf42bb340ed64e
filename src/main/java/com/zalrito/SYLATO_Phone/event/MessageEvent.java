/*
 * Carries one final message string set by its constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class MessageEvent {
  public final String message;

  public MessageEvent(String message) {
    this.message = message;
  }
}
