/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zalrito.SYLATO_Phone.modules.boxview;

public class GoToDiscover {
}
