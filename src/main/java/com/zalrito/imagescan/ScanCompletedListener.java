package com.zalrito.imagescan;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * The system scan of the storage that the picker asks for; the picker's own scan of the
 * MediaStore lists the images, so the result is only logged.
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	ScanCompletedListener(ShowImageActivity activity) {
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.d("ShowImageActivity", "media scan done: " + path + " " + uri);
	}
}
