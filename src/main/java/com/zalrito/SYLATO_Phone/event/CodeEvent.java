/*
 * Carries a single final int code assigned by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class CodeEvent {
  public final int code;

  public CodeEvent(int code) {
    this.code = code;
  }
}
