/*
 * Supplies ViewPager pages for full-screen image viewing, inflating a fresh page per position with
 * no recycling. Each page object is its own root view, which isViewFromObject compares by identity
 * and destroyItem removes from the container. bindItem wires the choose button to the shared click
 * listener and shows either an animated GIF or a still image rotated through ImageDisplayUtil.
 * Items flagged isDestroy get a placeholder that shows a toast when tapped. destroy releases the
 * loader and every reference.
 */
package com.zalrito.SYLATO_Phone.selectedimage.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.tasks.ImageDisplayUtil;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class ImagePageAdapter extends PagerAdapter{

	List<FileItem> items;
	Context context;
	LayoutInflater inflater;
	View.OnClickListener clickListener;
	private ImageLoader imageLoader;
	private ImageReuseInfo reuseInfo;
	/**
	 * Only stored by setSelectionMode. Nothing shown here reads it.
	 */
	boolean  selectionMode = false;
	
	public ImagePageAdapter(Context context) {
		super();
		this.context = context;
      this.inflater = LayoutInflater.from(context);
		imageLoader =   ImageLoaderFactory.create(context);

      reuseInfo = new ImageReuseInfoManger(new String[] {
              "small_180", "big_360", "big_720"
      }).create("big_360");
	}

   public void setSelectionMode(boolean selectionMode) {
      this.selectionMode = selectionMode;
   }

	public void setItems(List<FileItem> items){
		this.items = items;
	}
	
	public List<FileItem> getItems(){
		return items;
	}
	
	@Override
	public int getCount() {
		// A null list gives 0 pages, so the pager never calls instantiateItem before setItems.
		int size = 0;
		if(null != items){
			size = items.size();
		}
		return size;
	}

	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			System.out.println("destroyItem==================");
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page is inflated without a parent and then added by hand, as PagerAdapter requires
		// instantiateItem to attach its own view.
		View view = inflater.inflate(R.layout.page_item, null);
		PageViewHolder holder = new PageViewHolder();
		holder.defaultImage = (ImageView)view.findViewById(R.id.default_image);
		holder.showImage = (ImageView)view.findViewById(R.id.image_show_item);
		holder.gifImage = (ImageView)view.findViewById(R.id.gif_image);
		holder.maskView = view.findViewById(R.id.mask);
		holder.chooseImage =(ImageView)view.findViewById(R.id.image_show_choose);
		view.setTag(holder);
		
		container.addView(view);
		holder.maskView.setBackgroundColor(ShowImageActivity.theme.maskColor);
		// The item must be an ImageBean, and the holder must be fully set before bindItem because
		// it touches every holder field.
		bindItem(holder, (ImageBean)items.get(position));
		return view;
	}

	protected void bindItem(PageViewHolder viewHolder, ImageBean imageBean){
		// Choose buttons all share one listener. Nothing here tags them with a position, so the
		// listener has to find the current item some other way.
		viewHolder.chooseImage.setOnClickListener(clickListener);
		viewHolder.chooseImage.setSelected(imageBean.isSelect());
		viewHolder.defaultImage.setVisibility(View.INVISIBLE);


      if (imageBean.isGif()) {
			try {
				 // The GIF is decoded straight from the file path. On IOException it is
				 // logged, and the file is shown as a still image instead.
				 GifDrawable gifDrawable = new GifDrawable(imageBean.getFilePath());
				 viewHolder.gifImage.setImageDrawable(gifDrawable);
			} catch (IOException e) {
				e.printStackTrace();
				// The 0 passed as the default image id means no placeholder is set for an empty or
				// failed load.
				ImageDisplayUtil.displayRotated("file://" + imageBean.getFilePath(),viewHolder.showImage,0,imageBean.getDegree());
			}
		} else {
         ImageDisplayUtil.displayRotated("file://" + imageBean.getFilePath(),viewHolder.showImage,0,imageBean.getDegree());
		}
		
		//碎片的处理
		if(imageBean.isDestroy()){
			//显示默认图片
			viewHolder.defaultImage.setVisibility(View.VISIBLE);
			viewHolder.chooseImage.setVisibility(View.INVISIBLE);
			viewHolder.showImage.setVisibility(View.INVISIBLE);
			viewHolder.gifImage.setVisibility(View.INVISIBLE);
			viewHolder.defaultImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击屏幕，提示用户图片碎了。
					new ToastHelper(context)
							.showWithGravity(context.getString(R.string.image_break_tip), Toast.LENGTH_SHORT, Gravity.BOTTOM);
				}
			});
		}else {
			// The normal branch sets all four views explicitly, undoing anything the damaged
			// branch did.
			viewHolder.defaultImage.setVisibility(View.INVISIBLE);
			viewHolder.chooseImage.setVisibility(View.VISIBLE);
			viewHolder.showImage.setVisibility(View.VISIBLE);
			viewHolder.gifImage.setVisibility(View.VISIBLE);
		}
		
	}
	
	static class PageViewHolder{
		ImageView chooseImage;
		View maskView;
		ImageView showImage;
		ImageView defaultImage;
		ImageView gifImage;
	}
	
	public FileItem getItem(int position){
		if(items != null){
			// With a list present, an out-of-range position throws from List.get instead of
			// returning null.
			return  items.get(position);
		}
		return null;
	}
	
	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	/**
	 * 释放内存，所有引用的destroy，避免context对象内部引用
	 *
	 */
	public void destroy(){
		// Clearing the list also empties any list the caller passed to setItems.
		imageLoader.destroy();
		if(items != null){
			items.clear();
			items = null;
		}
		context = null;
		clickListener = null;
		reuseInfo = null;
	}



}
