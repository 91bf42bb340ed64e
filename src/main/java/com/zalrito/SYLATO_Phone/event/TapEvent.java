/*
 * Empty class whose instances hold no values of their own.
 */
package com.zalrito.SYLATO_Phone.event;

public class TapEvent {
  public TapEvent() {
  }
}
