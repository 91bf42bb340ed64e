/*
 * Fieldless type; an instance is created with no arguments.
 */
package com.zalrito.SYLATO_Phone.event;

public class StartEvent {
  public StartEvent() {
  }
}
