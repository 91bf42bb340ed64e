/*
 * Declares no fields, only a public constructor taking no arguments.
 */
package com.zalrito.SYLATO_Phone.event;

public class LogoutEvent {
  public LogoutEvent() {
  }
}
