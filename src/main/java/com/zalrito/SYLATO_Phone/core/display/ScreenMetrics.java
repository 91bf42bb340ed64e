package com.zalrito.SYLATO_Phone.core.display;

import android.content.res.Resources;

/**
 * The margins a full-screen picture keeps from the screen's edges, and the distance a finger must
 * travel before a touch counts as a swipe (the platform's 8 dp touch slop).
 */
public class ScreenMetrics {
	public int horizontalMargin = 0;
	public int verticalMargin = 0;
	public int touchSlop = (int) (8 * Resources.getSystem().getDisplayMetrics().density);
}
