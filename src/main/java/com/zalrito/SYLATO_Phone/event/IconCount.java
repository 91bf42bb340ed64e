/*
 * Pairs a Drawable icon with an int count, both final public fields.
 */
package com.zalrito.SYLATO_Phone.event;

import android.graphics.drawable.Drawable;

public class IconCount {
  public final Drawable icon;
  public final int count;

  public IconCount(Drawable icon, int count) {
    this.icon = icon;
    this.count = count;
  }
}
