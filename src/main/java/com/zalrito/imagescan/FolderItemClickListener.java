package com.zalrito.imagescan;

import android.view.View;
import android.widget.AdapterView;

/**
 * A folder of the list: the grid shows its images (0 is every image), the folder button its name.
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
	private final ShowImageActivity activity;

	FolderItemClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShowImageActivity.selectedFolder = position;
		ShowImageActivity.updateFolderButtonText(activity);
		activity.refreshFolderList();
		activity.imageAdapter.setItems(ShowImageActivity.getCurrentImages());
		activity.imageAdapter.notifyDataSetChanged();
		activity.imageGrid.setSelection(0);
		activity.hideFolderList();
	}
}
