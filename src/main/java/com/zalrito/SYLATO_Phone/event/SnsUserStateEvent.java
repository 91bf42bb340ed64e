/*
 * Holds a user with following, blocked and muted flags. The three-argument constructor delegates
 * to the four-argument one with muted set to false.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsUserStateEvent {
  private SnsUserModel user;
  private boolean following;
  private boolean muted;
  private boolean blocked;

  /**
   * Arguments go in the order following, then blocked, and the four-argument form adds muted last.
   */
  public SnsUserStateEvent(SnsUserModel user, boolean following, boolean blocked) {
    this(user, following, blocked, false);
  }

  public SnsUserStateEvent(SnsUserModel user, boolean following, boolean blocked, boolean muted) {
    this.user = user;
    this.following = following;
    this.blocked = blocked;
    this.muted = muted;
  }

  public SnsUserModel getUser() {
    return this.user;
  }

  public boolean getFollowing() {
    return this.following;
  }

  public boolean getMuted() { return this.muted; }
}
