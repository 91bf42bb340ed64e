/*
 * Carries a code and message fixed at construction, plus a handled flag that starts false and
 * changes through setHandled.
 */
package com.zalrito.SYLATO_Phone.event;

public class ResultCodeEvent {
  public final String message;
  public final int code;
  private boolean handled = false;

  public ResultCodeEvent(int code, String message) {
    this.message = message;
    this.code = code;
  }

  public void setHandled(boolean handled) {
    this.handled = handled;
  }

  public boolean getHandled() {
    return this.handled;
  }
}
