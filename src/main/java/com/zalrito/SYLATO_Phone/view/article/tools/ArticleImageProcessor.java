/*
 * Crops each loaded bitmap to the size it will be shown at, as a Universal Image Loader
 * BitmapProcessor. The target size is the explicit width and height when they are positive, else
 * the ImageView's current size. Full-screen page items are centre-cropped, and other items go
 * through a face-aware crop that also takes the screen width. Screen width is read once in the
 * constructor, only when an ImageView is given.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ArticleImageProcessor implements BitmapProcessor {
	boolean mFocusImage;
	private boolean isOpenFaceRecognition = false;
	private int mScreenWidth;  // 用户手机上的屏幕宽度
	private int mImageWidth;  // item中图片的实际宽度
	private int mImageHeight;  // item中图片的实际高度
	ImageView mImageView;
	ItemCoordinateInfo.ViewType type;

	public ArticleImageProcessor(ImageView imageView, ItemCoordinateInfo.ViewType type) {
		this.mImageView = imageView;
		this.type = type;
		if(mImageView != null){
			configScreenSize(mImageView.getContext());
		}
	}
	public ArticleImageProcessor(ImageView imageView, ItemCoordinateInfo.ViewType type, boolean isOpenFaceRecognition, boolean focusImage) {
		this.mImageView = imageView;
		this.type = type;
		this.isOpenFaceRecognition = isOpenFaceRecognition;
		mFocusImage = focusImage;
		if(mImageView != null){
			configScreenSize(mImageView.getContext());
		}
	}

	/**
	 * Explicit sizes let the crop work before the ImageView has been laid out, when its own width
	 * and height may still be zero.
	 */
	public ArticleImageProcessor(ImageView imageView, ItemCoordinateInfo.ViewType type, boolean isOpenFaceRecognition, boolean focusImage, int imageWidth, int imageHeight) {
		this(imageView,type,isOpenFaceRecognition,focusImage);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	private void configScreenSize(@NonNull Context context) {
		// Only the first entry of the screen info is used, as the screen width passed to the face
		// crop.
		int [] screenInfo = SystemUtils2.getScreenInfo(context);
		mScreenWidth = screenInfo[0];
	}

	@Override
	public Bitmap process(Bitmap loadedBitmap) {
		//没有ImageView时不处理
		if(mImageView == null){
			// Without an ImageView there is no target size, so null is returned instead of a
			// bitmap.
			return null;
		}
		// Zero or negative explicit sizes fall back to the view. Example: mImageWidth 0 and a view
		// width of 320 give width 320.
		int width = mImageWidth > 0 ? mImageWidth : mImageView.getWidth();
		int height = mImageHeight > 0? mImageHeight :mImageView.getHeight();
		// A null or recycled bitmap is returned unchanged.
		if(loadedBitmap != null && !loadedBitmap.isRecycled()){
			if(type == ItemCoordinateInfo.ViewType.FullScreenPage){
				//加载大图
				loadedBitmap = AdBitmapUtils.centerCrop(loadedBitmap, width, height);
			}else{
				//3.0以下的平板转换为565
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && SYLATOApplication.isTabletDevice){
					// On tablets below Android 3.0 the bitmap is copied to RGB_565, two bytes per
					// pixel instead of ARGB_8888's four, and the original is recycled.
					Bitmap outB = loadedBitmap.copy(Bitmap.Config.RGB_565, true);
					if (!loadedBitmap.isRecycled()) {
						loadedBitmap.recycle();
					}
					loadedBitmap = outB ;
				}
				try {
					// mFocusImage chooses between the two AdBitmapUtils crop methods.
					if(mFocusImage){
						loadedBitmap = AdBitmapUtils.faceCrop(loadedBitmap,isOpenFaceRecognition,width,height,mScreenWidth);
					}else{
						loadedBitmap = AdBitmapUtils.faceCropRecycling(loadedBitmap,isOpenFaceRecognition,width,height,mScreenWidth);
					}
				} catch (Exception e) {
					// If cropping throws, the bitmap is returned as it stood before the crop,
					// which may be the RGB_565 copy.
					return loadedBitmap;
				}
			}
		}
		return loadedBitmap;
	}
	
}
