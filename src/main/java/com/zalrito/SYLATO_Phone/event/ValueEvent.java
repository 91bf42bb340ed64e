/*
 * Holds a public int value that stays writable after construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class ValueEvent {
  public int value;

  public ValueEvent(int value) {
    this.value = value;
  }
}
