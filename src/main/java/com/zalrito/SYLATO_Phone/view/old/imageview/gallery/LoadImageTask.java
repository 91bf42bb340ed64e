/*
 * Decodes a gallery picture off the main thread, taking the file path from AppService, and then
 * passes the bitmap to Picture.showBitmap on the main thread. It must be executed with two Integer
 * arguments: the picture key and the view slot.
 */
package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.old.imageview.model.CachedPicture;

/**
 * Loads the picture of a gallery page (from the offline store, else downloading it there) and
 * shows it in the given view slot.
 */
class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
	private final Picture picture;
	private int dest;
	private int viewIndex;

	LoadImageTask(Picture picture) {
		this.picture = picture;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		// The key and the slot are kept in fields because onPostExecute needs them; AsyncTask
		// makes these writes visible to it.
		dest = params[0];
		viewIndex = params[1];
		CachedPicture cached = picture.pictureMap != null ? picture.pictureMap.get(dest) : null;
		if (cached == null) {
			return null;
		}
		AppService appService = AppService.getInstance();
		String path = appService.getPicPath(cached.getImageUrl());
		if (path == null) {
			// This second lookup runs only when the first one gives no path.
			path = appService.getPicPath_OL(cached.getImageUrl());
		}
		return path != null ? BitmapFactory.decodeFile(path) : null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Nothing is drawn once the screen is finishing, or when no file could be found or
		// decoded.
		if (!picture.isFinishing() && bitmap != null) {
			Picture.showBitmap(picture, dest, bitmap, viewIndex);
		}
	}
}
