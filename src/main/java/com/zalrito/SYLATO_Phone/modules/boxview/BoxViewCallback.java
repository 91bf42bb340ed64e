/*
 * Declares a single callback, onBoxAction, taking and returning nothing.
 */
package com.zalrito.SYLATO_Phone.modules.boxview;

public interface BoxViewCallback {
    void onBoxAction();
}
