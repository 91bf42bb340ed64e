/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.zalrito.SYLATO_Phone.modules.boxview;

public class BoxViewMarker {
}
