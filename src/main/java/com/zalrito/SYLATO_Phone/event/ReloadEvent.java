/*
 * Stateless type with only a public, argument-free constructor declared.
 */
package com.zalrito.SYLATO_Phone.event;

public class ReloadEvent {
  public ReloadEvent() {
  }
}
