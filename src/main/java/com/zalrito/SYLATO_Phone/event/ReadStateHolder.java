/*
 * Holds an Action fixed at construction and a message that stays null until setMessage is called.
 */
package com.zalrito.SYLATO_Phone.event;

public class ReadStateHolder {
  private Action action;
  private String message;
  public enum Action {
    READ_START, ORDER_STAT
  }

  public ReadStateHolder(Action action) {
    this.action = action;
  }

  public Action getAction() {
    return action;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
