/*
 * Wraps one SnsUserModel in a final field set at construction.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsUserEvent {
  public final SnsUserModel user;

  public SnsUserEvent(SnsUserModel user) {
    this.user = user;
  }
}
