/*
 * Receives a string result; ThirdAppOpener stores one through setCallback.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

public interface OpenCallback {
    void onResult(String result);
}
