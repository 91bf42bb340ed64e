package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSpinner;

/**
 * Lifting the finger from a thumbnail of the strip (or over it, on the strip) shows its picture; the strip itself still
 * scrolls, since the touch is not consumed.
 */
class GalleryTouchListener implements View.OnTouchListener {
	private final Picture picture;

	GalleryTouchListener(Picture picture) {
		this.picture = picture;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = v instanceof AbsSpinner
					? ((AbsSpinner) v).pointToPosition((int) event.getX(), (int) event.getY()) + 1
					: v.getTag() instanceof Integer ? (Integer) v.getTag() : 0;
			if (index > 0) {
				picture.onClick(index);
			}
		}
		return false;
	}
}
