/*
 * Shared mutable scan mode held in a static field, starting at 2.
 */
package com.zalrito.SYLATO_Phone.view.ar.render;

public class ScanModes {
	public static int currentMode = 2;
}
