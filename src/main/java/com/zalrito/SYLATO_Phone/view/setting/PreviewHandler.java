/*
 * Runs on the main looper, so LoadImageTask's result can be applied to views here. The message's
 * what is not checked, so any message counts as a load result.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows the loaded background in the preview (the message's object, null when the load failed).
 */
class PreviewHandler extends Handler {
	private final WeakReference<SettingBgPreViewActivity> owner;

	PreviewHandler(SettingBgPreViewActivity activity) {
		super(Looper.getMainLooper());
		this.owner = new WeakReference<SettingBgPreViewActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SettingBgPreViewActivity activity = owner.get();
		if (activity == null) {
			return;
		}
		// On failure the preview keeps its current image; only showLoadResult learns of the
		// failure.
		if (msg.obj != null) {
			activity.contentView.setImageBitmap((Bitmap) msg.obj);
		}
		activity.showLoadResult(msg.obj != null);
	}
}
