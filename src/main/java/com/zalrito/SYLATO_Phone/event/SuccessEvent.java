/*
 * Carries one final success flag chosen when the object is built.
 */
package com.zalrito.SYLATO_Phone.event;

public class SuccessEvent {
  public final boolean success;

  public SuccessEvent(boolean success) {
    this.success = success;
  }
}
