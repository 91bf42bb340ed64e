/*
 * Holds public enabled, text and loading fields; the constructor takes them in the order enabled,
 * text, loading.
 */
package com.zalrito.SYLATO_Phone.event;

public class StateEvent {
  public boolean enabled;
  public boolean loading;
  public String text;

  public StateEvent(boolean enabled, String text, boolean loading) {
    this.enabled = enabled;
    this.text = text;
    this.loading = loading;
  }
}
