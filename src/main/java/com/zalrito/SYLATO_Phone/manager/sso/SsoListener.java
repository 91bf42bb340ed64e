/*
 * Declares two no-argument callbacks, onStart and onStop, for implementers.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

public interface SsoListener {
  
  public void onStart();
  
  public void onStop();
}
