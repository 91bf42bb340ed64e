/*
 * Declares an empty package-private marker interface with no methods.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

interface AdEmptyMarker {}
