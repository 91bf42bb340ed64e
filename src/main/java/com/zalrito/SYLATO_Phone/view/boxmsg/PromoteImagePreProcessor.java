package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales a promotion picture to the header's width, keeping its proportions; before the header
 * has a width the picture stays as it is.
 */
class PromoteImagePreProcessor implements BitmapProcessor {
	private final BoxSidebarHeaderView headerView;

	PromoteImagePreProcessor(BoxSidebarHeaderView headerView) {
		this.headerView = headerView;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		int width = headerView.getWidth();
		if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
