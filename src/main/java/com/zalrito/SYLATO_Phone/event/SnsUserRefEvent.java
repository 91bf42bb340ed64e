/*
 * Carries a single SnsUserModel in a final public field.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsUserRefEvent {
  public final SnsUserModel user;

  public SnsUserRefEvent(SnsUserModel user) {
    this.user = user;
  }
}
