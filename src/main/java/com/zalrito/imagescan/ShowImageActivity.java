/*
 * Lets the user pick images from external storage in a three-column grid, filter it by folder, and
 * take a photo with the camera. On a fresh launch it clears the shared SelectedFiles data, asks
 * the system media scanner to rescan storage, and starts an ImageScanTask whose results go to
 * scanListener. After recreation it rebuilds the grid, counter and folder list straight from
 * SelectedFiles. The static selectedFolder index is shared by the folder button text, the folder
 * list highlight and getCurrentImages. Leaving through done, a camera shot or the preview's
 * confirm sets result 1000, while back or close sets 1001.
 */
package com.zalrito.imagescan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.selectedimage.adapter.GroupListAdapter;
import com.zalrito.SYLATO_Phone.selectedimage.adapter.ImageGridAdapter;
import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectedimage.capture.CaptureHelper;
import com.zalrito.imagescan.task.ImageScanTask;
import com.zalrito.imagescan.util.ShowImageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends Activity {
	ImageGridAdapter imageAdapter;
	private GroupListAdapter folderAdapter;
	GridView imageGrid;
	Button folderButton;
	private Button doneButton;
	/**
	 * Number of further images that may be picked: nine minus those already kept in SelectedFiles,
	 * so 3 kept gives 6.
	 */
	int maxSelect = 0;
	private ImageButton closeButton;
	ProgressDialog progressDialog;
	/**
	 * One third of the screen width, so a 1080 px wide screen gives 360 px; it is handed to the
	 * grid adapter.
	 */
	int columnWidth = 0;
	private TextView countText;
	CaptureHelper cameraHelper = new CaptureHelper();
	/**
	 * True only when onCreate receives a saved Bundle carrying RESTORE_FLAG.
	 */
	boolean restored = false;
	/**
	 * The count shown before the slash; in this class it is only changed by a preview result.
	 */
	int selectedCount = 0;
	/**
	 * Static and rebuilt from the launching intent on every onCreate, before any view reads its
	 * colors or resources.
	 */
	public static ShowImageConfig config;
	String allImagesLabel;

	// Shows the name of the selected folder on the folder button.
	static void updateFolderButtonText(ShowImageActivity activity) {
		// Index 0 is the synthetic "all images" entry, and every other index is shifted by one
		// into the album list, so 2 reads albums.get(1).
		if (selectedFolder == 0) {
			activity.folderButton.setText(activity.allImagesLabel);
		} else {
			AlbumInfo folder = SelectedFiles.getAlbums()
					.get(selectedFolder - 1);
			activity.folderButton.setText(folder.getBucketId());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written on every save so that onCreate can tell recreation apart from a fresh launch.
		outState.putBoolean(RESTORE_FLAG, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		columnWidth = getResources().getDisplayMetrics().widthPixels / 3;

		if (savedInstanceState != null) {
			restored = savedInstanceState.getBoolean(RESTORE_FLAG);
		}
		config = new ShowImageConfig(getIntent());
		allImagesLabel = getString(R.string.ShowImage_all_img);
		this.setContentView(R.layout.aty_show_image);

		imageGrid = (GridView) findViewById(R.id.asiGrid);
		folderButton = (Button) findViewById(R.id.asiFolderBtn);

		doneButton = (Button) findViewById(R.id.asiDoneBtn);
		closeButton = (ImageButton) findViewById(R.id.asiCloseBtn);
		countText = (TextView) findViewById(R.id.asiPhotoCount);

		folderButton.setText(allImagesLabel);

		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.asiBottomBar)
				.setBackgroundColor(config.barBackgroundColor);
		((ImageView) findViewById(R.id.asiImageView))
				.setImageResource(config.barIconResId);
		((TextView) findViewById(R.id.asiTitleText))
				.setTextColor(config.titleTextColor);
		imageGrid.setBackgroundColor(Color.WHITE);
		folderButton
				.setTextColor(getResources()
						.getColorStateList(
								config.buttonTextColorResId));
		doneButton.setTextColor(getResources()
				.getColorStateList(
						config.buttonTextColorResId));
		maxSelect = 9 - SelectedFiles.getSelectedItems()
				.size();

		// A fresh start clears the shared data and rescans. A restored one reuses whatever
		// SelectedFiles still holds.
		if (!restored) {
			SelectedFiles.clearAllButSelected();
			// The static filter outlives earlier visits, so a fresh start resets it to "all
			// images".
			selectedFolder = 0;
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, R.string.ShowImage_no_sdcard,
						Toast.LENGTH_SHORT)
						.show();
				// Without mounted storage the activity closes without calling setResult, and no
				// scan is started.
				finish();
			} else {
				// Ask the system to rescan external storage so new images are listed
				int currentApiVersion = Build.VERSION.SDK_INT;
				// API 19 and later scan the storage root through MediaScannerConnection, limited
				// to JPEG and PNG, and also send a scan-file broadcast; older versions send a
				// media-mounted broadcast instead.
				if (currentApiVersion >= 19) {
					MediaScannerConnection.scanFile(
							ShowImageActivity.this,
							new String[] { Environment.getExternalStorageDirectory()
									.toString() },
							new String[] { "image/jpeg", "image/png" },
							new ScanCompletedListener(this));

					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
							.toString()));
					intent.setData(uri);
					sendBroadcast(intent);
				} else {
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
					scanIntent.setData(Uri.parse("file://"
							+ (Environment.getExternalStorageDirectory())));
					sendBroadcast(scanIntent);
				}

				// The application context is passed to the task, and the grid is not built on this
				// path; the task reports to scanListener.
				ImageScanTask scanTask = new ImageScanTask(this.getApplicationContext());
				scanTask.setCallback(scanListener);
				scanTask.execute();
			}
		} else {
			setupImageGrid();
			updateCountText();
			setupFolderList();
		}
	}

	@Override
	public void onBackPressed() {
		// An open folder list is closed first, and only a second back press leaves the activity.
		if (folderList != null && folderList.getVisibility() == View.VISIBLE) {
			hideFolderList();
		} else {
			setResult(1001);
			finish();
			overridePendingTransition(R.anim.activity_on,
					R.anim.activity_out);
		}
	}

	protected final void finishWithResult() {
		// The picks of this visit join the selection kept in SelectedFiles.
		for (FileItem item : SelectedFiles.getSelectedById().values()) {
			SelectedFiles.addSelected(item);
		}
		SelectedFiles.getSelectedById().clear();
		setResult(1000);
		finish();
		overridePendingTransition(R.anim.activity_on,
				R.anim.activity_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private View folderPanel;
	ListView folderList;
	protected final void setupFolderList() {
		folderPanel = findViewById(R.id.asiFolderPanel);
		OnClickListener dismissListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFolderList();
			}
		};
		folderPanel.setOnClickListener(dismissListener);
		findViewById(R.id.asiBottomBar)
				.setOnClickListener(dismissListener);
		findViewById(R.id.asiDismissArea)
				.setOnClickListener(dismissListener);

		// A copy, so that inserting the "all images" entry leaves the album list in SelectedFiles
		// unchanged.
		List<AlbumInfo> folders = new ArrayList<>(SelectedFiles.getAlbums());
		List<FileItem> allImages = SelectedFiles.getAllItems();

		AlbumInfo allImage = new AlbumInfo();
		allImage.setBucketId(allImagesLabel);
		allImage.setCount(allImages.size());
		// The cover is the first image's path, or empty when there are no images.
		allImage.setCoverPath(allImages.size() > 0 ? allImages.get(0)
				.getFilePath() : "");
		// Inserted at position 0 so that list positions line up with the selectedFolder index.
		folders.add(0, allImage);

		folderList = (ListView) findViewById(R.id.asiFolderList);
		folderList.setBackgroundColor(config.folderListBackgroundColor);
		folderAdapter = new GroupListAdapter(this, folders);
		folderList.setAdapter(folderAdapter);
		refreshFolderList();

		folderList.setOnItemClickListener(new FolderItemClickListener(this));

	}

	protected final void refreshFolderList() {
		// A null adapter means setupFolderList has not run yet, so there is nothing to refresh.
		if (folderAdapter != null) {
			folderAdapter.setSelectedPosition(selectedFolder);
			folderList.setSelection(selectedFolder);
			folderAdapter.notifyDataSetChanged();
		}
	}

	protected final void toggleFolderList() {
		if (folderList != null && folderList.getVisibility() == View.VISIBLE) {
			hideFolderList();
		} else {
			folderPanel.setVisibility(View.VISIBLE);
			folderList.setVisibility(View.VISIBLE);
		}
	}

	protected final void hideFolderList() {
		// Both the list and its overlay panel are hidden; INVISIBLE keeps their space in the
		// layout.
		folderList.setVisibility(View.INVISIBLE);
		folderPanel.setVisibility(View.INVISIBLE);
	}

	public static int selectedFolder = 0;

	protected static List<FileItem> getCurrentImages() {
		List<FileItem> images;
		// Case 0 returns every item; any other value looks up album selectedFolder - 1 and returns
		// the items under its folder path.
		switch (selectedFolder) {
		case 0: {
			images = SelectedFiles.getAllItems();
			break;
		}
		default: {
			AlbumInfo folder = SelectedFiles.getAlbums()
					.get(selectedFolder - 1);
			images = SelectedFiles.getFolderItems(
					folder.getFolderPath());
		}
		}
		return images;
	}

	final void updateCountText() {
		String selected = String.valueOf(selectedCount);
		SpannableStringBuilder span = new SpannableStringBuilder(
				selectedCount + "/" + maxSelect);
		span.setSpan(new ForegroundColorSpan(config.countHighlightColor), 0,
				selected.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		countText.setText(span);
	}

	@Override
	protected void onDestroy() {
		if (imageAdapter != null)
			imageAdapter.release();
		if (folderAdapter != null)
			folderAdapter.release();
		super.onDestroy();
	}

	protected final void setupImageGrid() {
		List<FileItem> allImages = SelectedFiles.getAllItems();
		// With no images only a toast is shown, and the folder button gets no click listener, so
		// the folder list cannot be opened.
		if (allImages.isEmpty()) {
			Toast.makeText(this, R.string.ShowImage_no_image, Toast.LENGTH_SHORT)
					.show();
		} else {
			imageAdapter = new ImageGridAdapter(this, allImages,
					columnWidth);
			imageAdapter.setClickListener(itemCheckListener);
			imageGrid.setAdapter(imageAdapter);
			imageGrid.setOnItemClickListener(itemClickListener);

			folderButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowImageActivity.this.toggleFolderList();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera capture: the photo is loaded from the helper's URI and, if loaded, marked
		// selected, kept and the activity finishes; otherwise it leaves as on back with 1001.
		if (requestCode == 1133 && resultCode == Activity.RESULT_OK) {
			ImageBean photo = null;
			if (cameraHelper != null)
				photo = cameraHelper.loadImageBean((Context) this, cameraHelper.getImageUri());
			if (photo != null) {
				photo.setSelect(true);
				SelectedFiles.addSelected(photo);
				finishWithResult();
			} else {
				onBackPressed();
			}
		}
		// Preview result: 1123 returns a scroll position and a new pick count, while 1124 finishes
		// with the current picks.
		if (requestCode == 1122) {
			if (resultCode == 1123) {
				imageAdapter.notifyDataSetChanged();
				int positon = data.getIntExtra("KEY_RETURN_SELECT", 0);
				selectedCount = data.getIntExtra("KEY_RETURN_SELECT_NUM", 0);
				// Posted so the scroll runs after the grid has handled the data change requested
				// just above.
				imageGrid.post(new Runnable() {
					@Override
					public void run() {
						imageGrid.setSelection(positon);
					}
				});
				updateCountText();
			} else if (resultCode == 1124) {
				finishWithResult();
			}
		}
	}

	/**
	 * Built during construction with a reference to this activity, so they are ready before
	 * onCreate wires them into the grid and the scan task.
	 */
	View.OnClickListener itemCheckListener = new ImageCheckClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ImageItemClickListener(this);
	ImageScanTask.TaskCallback scanListener = new ImageScanCallback(this);

	private final static String RESTORE_FLAG = "KEY_RESTORE_FLAG";
}
