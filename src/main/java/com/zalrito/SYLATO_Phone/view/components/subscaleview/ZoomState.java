/*
 * Holds a zoom scale, a center point and an orientation as a Serializable value. The center is
 * stored as two floats, and getCenter builds a fresh PointF on each call, so callers cannot change
 * the stored state.
 */
package com.zalrito.SYLATO_Phone.view.components.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

public class ZoomState implements Serializable{
	private static final long serialVersionUID = 4446652421130350454L;
	private float scale;
	private float centerX;
	private float centerY;
	private int orientation;
	/**
	 * Create a new instance with all the required data.
	 */
	public ZoomState(float scale, PointF center, int orientation) {
		this.scale = scale;
		this.centerX = center.x;
		this.centerY = center.y;
		this.orientation = orientation;
	}

	public float getScale() {
		return scale;
	}

	public PointF getCenter() {
		return new PointF(centerX, centerY);
	}

	public int getOrientation() {
		return orientation;
	}


}
