/*
 * Fieldless class; an instance carries no data beyond its type.
 */
package com.zalrito.SYLATO_Phone.event;

public class CloseEvent {
  public CloseEvent() {
  }
}
