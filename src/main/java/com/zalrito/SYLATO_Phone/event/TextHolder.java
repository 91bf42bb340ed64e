/*
 * Exposes a private string value through getValue only.
 */
package com.zalrito.SYLATO_Phone.event;

public class TextHolder {
  private String value;

  public String getValue() {
    return this.value;
  }
}
