package com.zalrito.imagescan;

import android.view.View;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;

/**
 * The check mark of a grid cell (its tag is the cell's position): picks or drops the image, at
 * most maxSelect in this visit.
 */
class ImageCheckClickListener implements View.OnClickListener {
	private final ShowImageActivity activity;

	ImageCheckClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FileItem item = (FileItem) activity.imageAdapter.getItem((Integer) v.getTag());
		if (item.isSelect()) {
			item.setSelect(false);
			SelectedFiles.getSelectedById().remove(item.getFileId());
		} else if (SelectedFiles.getSelectedById().size() >= activity.maxSelect) {
			Toast.makeText(activity, activity.getString(R.string.show_image_select_max,
					activity.maxSelect), Toast.LENGTH_SHORT).show();
			return;
		} else {
			item.setSelect(true);
			SelectedFiles.getSelectedById().put(item.getFileId(), item);
		}
		activity.selectedCount = SelectedFiles.getSelectedById().size();
		activity.imageAdapter.notifyDataSetChanged();
		activity.updateCountText();
	}
}
