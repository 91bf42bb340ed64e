/*
 * Lays a flat list of backgrounds out as rows: each list position is one row of columns image
 * views, and row p shows the items from p*columns up to the next multiple. Paddings are read only
 * when a row is first built, so setPaddings must come before the list asks for rows; rows reused
 * through convertView keep the paddings they were built with. The select listener, by contrast, is
 * read at tap time.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BaseMediaModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.util.List;

/**
 * SettingBgActivity's grid of backgrounds: each row holds up to columns thumbnails; a tap on one
 * tells the MediaSelectListener. Built-in backgrounds ("TYPE_FROM_RES_OF_MEDIA") show their
 * drawable, others load their m_url.
 */
public class BgMediaAdapter extends BaseAdapter {
	private final Context context;
	private final List<BaseMediaModel> mediaList;
	private final int columns;
	private final BoxViewStyle style;
	private int sidePadding, middlePadding, verticalPadding;
	private MediaSelectListener mediaSelectListener;

	public BgMediaAdapter(Context context, List<BaseMediaModel> mediaList, int columns, BoxViewStyle style) {
		this.context = context;
		this.mediaList = mediaList;
		this.columns = columns;
		this.style = style;
	}

	public void setPaddings(int side, int middle, int vertical) {
		sidePadding = side;
		middlePadding = middle;
		verticalPadding = vertical;
	}

	public void setMediaSelectListener(MediaSelectListener listener) {
		mediaSelectListener = listener;
	}

	@Override
	public int getCount() {
		// Ceiling division, with columns required to be positive: 7 backgrounds in 3 columns give
		// (7+2)/3 = 3 rows, the last partly filled; an empty list gives 0 rows.
		return (mediaList.size() + columns - 1) / columns;
	}

	@Override
	public Object getItem(int position) {
		// The row's backgrounds as a sublist view: for row 2 of 7 items in 3 columns that is
		// subList(6, min(7, 9)), a single item.
		return mediaList.subList(position * columns, Math.min(mediaList.size(), (position + 1) * columns));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			// Each image carries half the middle gap on both sides, so the row's outer padding is
			// reduced by that half to keep the outer edge at sidePadding: side 20 and middle 10
			// give padding 15 plus a 5 margin.
			row.setPadding(sidePadding - middlePadding / 2, verticalPadding, sidePadding - middlePadding / 2, 0);
			int height = context.getResources().getDimensionPixelSize(R.dimen.setting_bg_item_height);
			for (int i = 0; i < columns; i++) {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Width 0 with weight 1 splits the row evenly among the columns.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
				params.setMargins(middlePadding / 2, 0, middlePadding / 2, 0);
				row.addView(image, params);
			}
		}
		row.setBackgroundColor(style.settingBackgroundColor);
		for (int i = 0; i < columns; i++) {
			ImageView image = (ImageView) row.getChildAt(i);
			int index = position * columns + i;
			// Cells past the end of the list in the last row are hidden and lose their click, so a
			// reused row shows no stale background; INVISIBLE rather than GONE keeps the other
			// cells at their width.
			if (index >= mediaList.size()) {
				image.setVisibility(View.INVISIBLE);
				image.setOnClickListener(null);
				continue;
			}
			final BaseMediaModel media = mediaList.get(index);
			image.setVisibility(View.VISIBLE);
			if ("TYPE_FROM_RES_OF_MEDIA".equals(media.getType())) {
				// The m_url of a built-in background is parsed as a resource id, so a non-number
				// there throws NumberFormatException.
				image.setImageResource(MediaResourceHelper.getResourceId(media.getM_url()));
			} else {
				ImageLoaderHelper.displayImage(media.getM_url(), image, ImageOptionsFactory.createDefaultOptionsBuilder().build(), context);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looked up at tap time, so a listener set after the rows were drawn still
					// gets the pick; with none set a tap does nothing.
					if (mediaSelectListener != null) {
						mediaSelectListener.onMediaSelected(media);
					}
				}
			});
		}
		return row;
	}
}
