/*
 * Shared pixel sizes for popup layouts, kept as mutable statics that callers such as MoreMenuPopup
 * read directly. scaleAll recomputes them from fixed defaults using AppConstants.scale.
 */
package com.zalrito.SYLATO_Phone.view.components;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

public class LayoutDimens {

	public static int headerHeight = 45;
	public static int headerMargin = 20;

	public static int panelWidth = 400;

	public static float titleSize = 25;
	public static int rowHeight = 100;

	public static void resetDefaults() {
		headerHeight = 45;
		headerMargin = 20;

		panelWidth = 400;

		titleSize = 25;
		rowHeight = 100;
	}

	public static void scaleAll() {
		// Resetting first stops repeated calls from compounding. With scale 1.5, headerHeight
		// becomes 67 on every call (45 × 1.5 = 67.5, truncated), not 100 on a second call.
		resetDefaults();

		titleSize = scaleFloat(titleSize);

		headerHeight = scaleInt(headerHeight);
		headerMargin = scaleInt(headerMargin);

		panelWidth = scaleInt(panelWidth);

		rowHeight = scaleInt(rowHeight);
	}

	// 应用缩放
	private static float scaleFloat(float f) {
		return f * AppConstants.scale + AppConstants.density;
	}

	private static int scaleInt(int i) {
		return (int) (i * AppConstants.scale);
	}
}
