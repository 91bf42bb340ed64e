/*
 * Pairs a Bundle of extras with an action string; both fields stay publicly writable.
 */
package com.zalrito.SYLATO_Phone.event;

import android.os.Bundle;

public class ExtrasEvent {
  public Bundle extras;
  public String action;

  public ExtrasEvent(Bundle extras, String action) {
    this.extras = extras;
    this.action = action;
  }
}
