/*
 * Pairs an SnsUserModel with a boolean flag, both final and set by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsUserFlagEvent {
  public final SnsUserModel user;
  public final boolean flag;

  public SnsUserFlagEvent(SnsUserModel user, boolean flag) {
    this.user = user;
    this.flag = flag;
  }
}
