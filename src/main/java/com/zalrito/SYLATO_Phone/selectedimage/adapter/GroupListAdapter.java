/*
 * Backs the album list in the image picker, with one row per AlbumInfo showing a cover image, a
 * title and a photo count. getView reuses rows through a GroupViewHolder kept in the row's tag,
 * applies colours from the static ShowImageActivity.theme, and highlights the title of the row at
 * selectedPosition. Cover images load through a cube ImageLoader owned by this adapter. release
 * destroys that loader and drops every reference, so the adapter must not be used after it.
 */
package com.zalrito.SYLATO_Phone.selectedimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.List;

public class GroupListAdapter extends BaseAdapter{

	protected List<AlbumInfo> groups;
	protected Context context;
	protected LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ImageReuseInfo reuseInfo;
	final   String   tag  = "GroupListAdapter";
	public GroupListAdapter(Context context, List<AlbumInfo> groups) {
		this.groups = groups;
		this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader =  ImageLoaderFactory.create(context);
        // The key list names the sizes the reuse info knows, and create picks "big_360" for album
        // covers; the photo grid uses "small_180" instead.
        reuseInfo = new ImageReuseInfoManger(new String[] {
                "small_180", "big_360", "big_720"
        }).create("big_360");

	}
	
	@Override
	public int getCount() {
		return groups.size();
	}


	/**
	 * Starts at 0, so the first album is highlighted until a caller changes it. The setter only
	 * stores the value, so the caller must call notifyDataSetChanged for the new highlight to
	 * appear.
	 */
	private   int    selectedPosition = 0;
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
	
	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumInfo info = groups.get(position);
        String coverPath = info.getCoverPath();
        GroupViewHolder viewHolder;
        // A fresh row is inflated only when there is no view to recycle, and its child views are
        // cached in the tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
        	viewHolder = new GroupViewHolder();
        	convertView = inflater.inflate(R.layout.group_choice_item, parent, false);
        	viewHolder.defaultImage = (ImageView)convertView.findViewById(R.id.default_image);
            viewHolder.groupImage = (CubeImageView) convertView.findViewById(R.id.group_image);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.group_count);
            viewHolder.maskView = convertView.findViewById(R.id.mask);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder); 
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Theme colours are read again on every bind because ShowImageActivity.theme is a static
        // field, so it must be set before the list first draws.
        viewHolder.defaultImage.setImageResource(ShowImageActivity.theme.defaultImageRes);
        viewHolder.maskView.setBackgroundColor(ShowImageActivity.theme.maskColor);
        viewHolder.divider.setBackgroundColor(ShowImageActivity.theme.dividerColor);
        viewHolder.countView.setTextColor(ShowImageActivity.theme.countTextColor);

        // Each bind sets both branches, so a recycled row that was once selected gets the normal
        // colour back.
        if(selectedPosition == position){
        	viewHolder.titleView.setTextColor(ShowImageActivity.theme.selectedTextColor);
        }else{
        	viewHolder.titleView.setTextColor(ShowImageActivity.theme.normalTextColor);
        }
        // ImageScanTask stores the bucket's display name in the bucketId field, so this shows the
        // folder's name.
        viewHolder.titleView.setText(info.getBucketId());
        // The count fills the placeholder in the pic_folder_num string resource.
        viewHolder.countView.setText(context.getString(R.string.pic_folder_num, info.getCount()));
        viewHolder.groupImage.setTag(coverPath);
        viewHolder.defaultImage.setVisibility(View.INVISIBLE);
        // ImageScanTask stores the cover's rotation degree in index, and it is passed here as
        // loadImage's last argument.
        viewHolder.groupImage.loadImage(imageLoader, "file://"+coverPath,reuseInfo, info.getIndex());
		return convertView;
	}
	
	/**
	 * 释放内存
	 */
	public void release() {
		// The group list is cleared in place, and the caller's list is the same object, so it ends
		// up empty as well.
		imageLoader.destroy();
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		reuseInfo = null;
		inflater = null;
		context = null;
	}

	public static class GroupViewHolder{
		public ImageView defaultImage;
		public CubeImageView groupImage;
		public TextView titleView;
		public TextView countView;
		public View maskView;
		public View divider;
	}

}
