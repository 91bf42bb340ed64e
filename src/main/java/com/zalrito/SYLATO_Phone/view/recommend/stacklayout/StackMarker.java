/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

public class StackMarker {
}
