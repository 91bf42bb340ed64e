/*
 * Pairs two final strings, a key and a value.
 */
package com.zalrito.SYLATO_Phone.event;

public class KeyValueEvent {
  public final String key;
  public final String value;

  public KeyValueEvent(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
