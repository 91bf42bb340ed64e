/*
 * A single method that supplies an integer count; ThirdAppOpener holds one.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

public interface Counter {
    int getCount();
}
