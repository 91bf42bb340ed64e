/*
 * Callback that receives BitmapFactory decoding options and two image sizes, and returns the
 * options to decode with.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.BitmapFactory;

public interface ImageDecoderListener {
	public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options options, ImageSize inImageSize, ImageSize outMaxImageSize);
}
