/*
 * An empty class that declares only its type, with no members.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

public class BoxViewMarker {
}
