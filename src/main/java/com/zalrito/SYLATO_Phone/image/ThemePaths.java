/*
 * Relative theme directory segment with platform separators, "/theme/" on Android.
 */
package com.zalrito.SYLATO_Phone.image;

import java.io.File;

public class ThemePaths {
	public static final String themeDir = File.separator + "theme" + File.separator;
}
