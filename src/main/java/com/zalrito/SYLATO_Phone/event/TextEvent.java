/*
 * Carries one public text string, writable after construction too.
 */
package com.zalrito.SYLATO_Phone.event;

public class TextEvent {
  public String text;

  public TextEvent(String text) {
    this.text = text;
  }
}
