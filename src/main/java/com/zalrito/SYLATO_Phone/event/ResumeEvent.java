/*
 * No state; a bare instance is all this class provides.
 */
package com.zalrito.SYLATO_Phone.event;

public class ResumeEvent {
  public ResumeEvent() {
  }
}
