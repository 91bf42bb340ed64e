/*
 * Pairs a final name string with a final enabled flag.
 */
package com.zalrito.SYLATO_Phone.event;

public class NamedFlagEvent {
  public final String name;
  public final boolean enabled;

  public NamedFlagEvent(String name, boolean enabled) {
    this.name = name;
    this.enabled = enabled;
  }
}
