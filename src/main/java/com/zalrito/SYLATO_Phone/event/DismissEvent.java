/*
 * Empty class with a public no-argument constructor and no state.
 */
package com.zalrito.SYLATO_Phone.event;

public class DismissEvent {
  public DismissEvent() {
  }
}
