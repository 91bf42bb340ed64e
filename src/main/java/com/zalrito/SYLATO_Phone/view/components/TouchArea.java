/*
 * A rectangle with enabled and checked flags, used for hit-testing a point. contains follows
 * Rect.contains, which includes the left and top edges but not the right and bottom: area (0, 0,
 * 10, 10) contains (0, 0) but not (10, 5).
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class TouchArea {
	@NonNull
	private final Rect bounds = new Rect();
	private boolean enabled = true;
	private boolean checked = false;

	public TouchArea(int left, int top, int right, int bottom) {
		// The edges are not reordered, so left ≥ right or top ≥ bottom gives an empty area that
		// contains no point.
		bounds.left = left;
		bounds.top = top;
		bounds.right = right;
		bounds.bottom = bottom;
	}

	public boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
