package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.selectedimage.tasks.ImageDisplayUtil;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.utils.BitmapLruCache;

import java.util.List;

public class SelectedImageAdapter extends BaseAdapter {
	private BitmapLruCache mLoader;
	private List<FileItem> mItems;
	private Context mContext;
	private int mItemWidth;
	private int mItemHeight;

	public SelectedImageAdapter(Context context, List<FileItem> items){
		this.mContext = context;
		// The caller's list is kept by reference, so clear() also empties the list the caller
		// passed in.
		mItems = items;
		mItemWidth = (int)context.getResources().getDimension(R.dimen.pic_item_width);
		mItemHeight = (int)context.getResources().getDimension(R.dimen.pic_item_height);

		mLoader = new BitmapLruCache();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 :mItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < getCount() && position > -1) {
			return mItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must lie in 0..getCount()-1, because unlike getItem there is no range check
		// here.
		FileItem item = mItems.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_child_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.child_image);
			viewHolder.gifTagView = (ImageView) convertView.findViewById(R.id.gif_select_tag_view);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindView(item, viewHolder);
		return convertView;
	}

	protected void bindView(FileItem item, ViewHolder viewHolder) {
		// This reset is what hides the marker on video rows, which never set it again, when a
		// recycled row last showed a GIF.
		viewHolder.gifTagView.setVisibility(View.GONE);
		if(item instanceof ImageBean){
			ImageBean gridItem =(ImageBean)item;
			String imgPath = gridItem.getImagePath();
			// An image not yet flagged as GIF is marked as one when its file name ends in .gif in
			// any case, e.g. "A.GIF"; the flag is written back onto the item itself.
			if (!gridItem.isGif() && item.getFileName() != null && item.getFileName().toLowerCase().endsWith(".gif")) {
				gridItem.setIsGif(true);
			}
			// 展示是否为动图标识
			if (gridItem.isGif()) {
				viewHolder.gifTagView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.gifTagView.setVisibility(View.GONE);
			}
			// The prefixed path is both the cache key and the URI handed to the display loader.
			imgPath = "file://" + imgPath;
			Bitmap image = null;
			if(mLoader != null){
				image = mLoader.get(imgPath);
			}
			if(image != null && !image.isRecycled()){
				// A cache hit is rotated here on each bind when the degree is non-zero; the
				// fallback passes the degree to the loader instead.
				if(gridItem.getDegree() != 0){
					image = BitmapClipper.rotate(image,gridItem.getDegree());
				}
				viewHolder.imageView.setImageBitmap(image);
			}else{
				ImageDisplayUtil.displayRotatedResized(imgPath, viewHolder.imageView,0, gridItem.getDegree(),mItemWidth,mItemHeight);
			}
		}
		else if(item instanceof SelectVideoModel){
			// Video rows use the cover image path and pass degree 0, so covers are never rotated.
			String imgPath = "file://" + ((SelectVideoModel) item).getmVideoCover();
			Bitmap image = null;
			if(mLoader != null){
				image = mLoader.get(imgPath);
			}
			if(image != null && !image.isRecycled()){
				viewHolder.imageView.setImageBitmap(image);
			}else{
				ImageDisplayUtil.displayRotatedResized(imgPath,viewHolder.imageView,0,0,mItemWidth,mItemHeight);
			}
		}
	}

	/**
	 * After destroy the context is null, so getView must not be called on this adapter again.
	 */
	public void destroy() {
		if(mLoader != null){
			mLoader.release();
			mLoader = null;
		}
		mContext = null;
	}
	/**
	 * Only empties the cache; the loader stays in place, so later binds can refill it.
	 */
	public void pause(){
		if(mLoader != null){
			mLoader.clearCache();
		}
	}
	/**
	 * Drops both the items and the loader; getCount then returns 0.
	 */
	public void clear(){
		if(mItems != null){
			mItems.clear();
			mItems = null;
		}
		if(mLoader != null){
			mLoader.clearCache();
			mLoader = null;
		}
	}

	public class ViewHolder{
		public ImageView imageView;
		public ImageView gifTagView;

	}
}
