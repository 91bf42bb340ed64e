package com.zalrito.SYLATO_Phone.Components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows, on the main thread, the picture a SYLATOImage downloaded, unless the view has been given
 * another picture meanwhile.
 */
class ImageLoadHandler extends Handler {
	private final WeakReference<SYLATOImage> imageRef;

	ImageLoadHandler(SYLATOImage image) {
		super(Looper.getMainLooper());
		this.imageRef = new WeakReference<SYLATOImage>(image);
	}

	@Override
	public void handleMessage(Message msg) {
		SYLATOImage image = imageRef.get();
		if (image == null || msg.what != 0) {
			return;
		}
		String url = msg.getData().getString("path");
		if (url == null || !url.equals(image.path)) {
			return;
		}
		String localPath = image.articleDataManager.getPicPath(url);
		if (localPath != null && localPath.length() > 0) {
			image.loadFromFile(localPath);
		}
	}
}
