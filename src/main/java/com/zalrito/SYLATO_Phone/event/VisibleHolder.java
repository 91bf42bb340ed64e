/*
 * Package-private visible flag, false by default, read publicly through getVisible.
 */
package com.zalrito.SYLATO_Phone.event;

public class VisibleHolder {
  boolean visible;

  public boolean getVisible() {
    return this.visible;
  }
}
