/*
 * Fetches the preview's url on a background thread through Universal Image Loader's synchronous
 * load, then posts the bitmap, or null, as message 0 to the activity's uiHandler.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Loads the previewed network background and hands it (null when it failed) to the preview's
 * handler.
 */
class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
	/**
	 * Weak so a running load doesn't keep a closed preview alive; the url is copied at
	 * construction so the background thread never reads the activity.
	 */
	private final WeakReference<SettingBgPreViewActivity> owner;
	private final String url;

	LoadImageTask(SettingBgPreViewActivity activity) {
		this.owner = new WeakReference<SettingBgPreViewActivity>(activity);
		this.url = activity.url;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			return ImageLoader.getInstance().loadImageSync(url);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		SettingBgPreViewActivity activity = owner.get();
		if (activity != null) {
			activity.uiHandler.obtainMessage(0, bitmap).sendToTarget();
		}
	}
}
