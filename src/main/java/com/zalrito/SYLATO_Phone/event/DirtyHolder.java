/*
 * Public mutable dirty flag that starts false under the default constructor.
 */
package com.zalrito.SYLATO_Phone.event;

public class DirtyHolder {
  public boolean dirty;
}
