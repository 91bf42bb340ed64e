package com.zalrito.imagescan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrito.SYLATO_Phone.selectedimage.PreviewActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;

/**
 * A tapped image opens the preview of the shown folder at that image; it answers 1123 with the
 * page left (KEY_RETURN_SELECT) and the picks (KEY_RETURN_SELECT_NUM), or 1124 when done.
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
	private final ShowImageActivity activity;

	ImageItemClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, PreviewActivity.class);
		intent.putExtra("KEY_PIC_INDEX", position);
		intent.putExtra("KEY_FOLDER_INDEX", ShowImageActivity.selectedFolder);
		intent.putExtra("HAS_SELECT_NUM", SelectedFiles.getSelectedById().size());
		intent.putExtra("CAN_SELECT_NUM", activity.maxSelect);
		activity.startActivityForResult(intent, 1122);
	}
}
