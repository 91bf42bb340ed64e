/*
 * Declares no methods; implementing it only tags a type.
 */
package com.zalrito.SYLATO_Phone.view;

public interface MarkerInterface {
}
