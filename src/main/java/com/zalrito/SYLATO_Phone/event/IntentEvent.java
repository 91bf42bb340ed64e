/*
 * Pairs an action string with an Intent; the action is stored separately, not read from the
 * intent.
 */
package com.zalrito.SYLATO_Phone.event;

import android.content.Intent;

public class IntentEvent {
  public final String action;
  public final Intent intent;

  public IntentEvent(String action, Intent intent) {
    this.action = action;
    this.intent = intent;
  }
}
