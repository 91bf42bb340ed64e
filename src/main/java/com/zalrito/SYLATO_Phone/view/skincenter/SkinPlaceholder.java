/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

public class SkinPlaceholder {
}
