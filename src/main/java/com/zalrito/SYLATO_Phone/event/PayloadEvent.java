/*
 * Pairs an EventType with a payload typed as Object, which needs a cast to its actual type before
 * use.
 */
package com.zalrito.SYLATO_Phone.event;

public class PayloadEvent {
  public final EventType type;
  public final Object payload;

  public enum EventType {
    isNone,
    isSetPersonalTabMessageShown
  }

  public PayloadEvent(EventType type, Object payload) {
    this.type = type;
    this.payload = payload;
  }
}
