/*
 * Pairs a final int code with a final message string.
 */
package com.zalrito.SYLATO_Phone.event;

public class CodeMessageEvent {
  public final int code;
  public final String message;

  public CodeMessageEvent(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
