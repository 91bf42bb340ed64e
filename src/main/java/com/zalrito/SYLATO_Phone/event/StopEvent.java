/*
 * Contains no data; only an empty public constructor is declared.
 */
package com.zalrito.SYLATO_Phone.event;

public class StopEvent {
  public StopEvent() {
  }
}
