/*
 * Wraps an AppGetPushSwitchResult in a public field that can be reassigned later.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;

public class PushSwitchEvent {
  public AppGetPushSwitchResult result;

  public PushSwitchEvent(AppGetPushSwitchResult result) {
    this.result = result;
  }
}
