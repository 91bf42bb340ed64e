package com.zalrito.SYLATO_Phone.Components;

/**
 * Fetches a SYLATOImage's picture on a worker thread; the view's handler then shows the local copy.
 */
class ImageLoadTask implements Runnable {
	private final SYLATOImage image;
	private final String url;
	private final boolean useCache;

	ImageLoadTask(SYLATOImage image, String url, boolean useCache) {
		this.image = image;
		this.url = url;
		this.useCache = useCache;
	}

	@Override
	public void run() {
		image.downloadAndNotify(url, useCache);
	}
}
