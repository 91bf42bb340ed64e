package com.zalrito.imagescan;

import android.app.ProgressDialog;

import com.zalrito.imagescan.task.ImageScanTask;

/**
 * The picker's scan: a progress dialog while the MediaStore is read, then the grid, the count and
 * the folder list, as a restored picker builds them.
 */
class ImageScanCallback implements ImageScanTask.TaskCallback {
	private final ShowImageActivity activity;

	ImageScanCallback(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.loading));
	}

	@Override
	public void onFinish() {
		onCancel();
		activity.setupImageGrid();
		activity.updateCountText();
		activity.setupFolderList();
	}

	@Override
	public void onCancel() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
