/*
 * Holds an SnsUserModel set once in the constructor and read through getUser.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsUserHolder {
  private SnsUserModel user;

  public SnsUserHolder(SnsUserModel user) {
    this.user = user;
  }

  public SnsUserModel getUser() {
    return this.user;
  }
}
