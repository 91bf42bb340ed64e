/*
 * Empty final class with no fields or methods.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

public final class LinkageMarker {
}
