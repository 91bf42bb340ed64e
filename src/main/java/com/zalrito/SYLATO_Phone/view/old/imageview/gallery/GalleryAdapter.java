/*
 * Serves the thumbnail strip from the 1-based picture map. Position p uses key p + 1 for the item,
 * the id, the tag and the image. GalleryTouchListener reads the tag back to choose which picture
 * to show.
 */
package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrito.SYLATO_Phone.view.old.imageview.model.CachedPicture;

import java.util.Map;

/**
 * The thumbnail strip: one 100 px thumbnail a picture (position p shows picture p + 1), the
 * selected one framed.
 */
class GalleryAdapter extends BaseAdapter {
	private final Picture picture;
	private final Map<Integer, CachedPicture> pictureMap;
	private View.OnTouchListener touchListener;
	/**
	 * A 1-based picture key. For example, the value 3 frames position 2.
	 */
	private int selectedIndex;

	GalleryAdapter(Picture picture, Map<Integer, CachedPicture> pictureMap) {
		this.picture = picture;
		this.pictureMap = pictureMap;
	}

	void setTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return pictureMap.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureMap.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused. Otherwise a new one is made, with the picture screen as
		// its Context.
		ImageView thumbnail = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(picture);
		thumbnail.setLayoutParams(new Gallery.LayoutParams(100, 100));
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnail.setPadding(3, 3, 3, 3);
		// The 3 px padding leaves a border of the background colour, which is white only around
		// the selected thumbnail.
		thumbnail.setBackgroundColor(position + 1 == selectedIndex ? Color.WHITE : Color.TRANSPARENT);
		// The tag holds the 1-based key that GalleryTouchListener turns into the picture to show.
		thumbnail.setTag(position + 1);
		thumbnail.setOnTouchListener(touchListener);
		ImageLoader.getInstance().displayImage(pictureMap.get(position + 1).getImageUrl(), thumbnail);
		return thumbnail;
	}
}
