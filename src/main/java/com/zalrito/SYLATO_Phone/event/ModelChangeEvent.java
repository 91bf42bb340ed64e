/*
 * Empty class; an instance holds no state of any kind.
 */
package com.zalrito.SYLATO_Phone.event;

public class ModelChangeEvent {
  public ModelChangeEvent() {
  }
}
