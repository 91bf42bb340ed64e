package com.zalrito.imagescan.task;

import android.content.Context;

import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectedimage.tasks.BucketImageTask;

import java.util.ArrayList;

/**
 * 扫描所有图片: the albums of the MediaStore, then every image of each album, in one background
 * run, so the callback finds the whole list in SelectedFiles.
 */
public class ImageScanTask extends com.zalrito.SYLATO_Phone.selectedimage.tasks.ImageScanTask {
	private final Context context;

	public ImageScanTask(Context context) {
		super(context, false);
		this.context = context;
	}

	@Override
	protected Void scanImages(Void... params) {
		super.scanImages(params);
		// The album scan keeps each album's newest image only; the albums are read again whole.
		SelectedFiles.getFolderMap().clear();
		SelectedFiles.getAllItems().clear();
		for (AlbumInfo album : new ArrayList<>(SelectedFiles.getAlbums())) {
			new BucketImageTask(0, context, false, album.getFolderPath(), 0).queryImages();
		}
		return null;
	}
}
