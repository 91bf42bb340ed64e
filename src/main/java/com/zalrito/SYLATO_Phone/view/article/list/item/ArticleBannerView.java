/*
 * Builds a list banner that shows either an image or a single-line centred title with a centre
 * line; at night the image also gets a shade overlay. initNight chooses between the two: night
 * mode hides the image and shows the title, unless the view is flagged as an ad, in which case the
 * image stays. displayTitleAdImage loads a configured URL through the image loader with a custom
 * displayer. That displayer sets the bitmap as the image view's background and passes one pixel's
 * colour to the hosting activity's status bar. destory releases the child references and the
 * bitmap.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ArticleBannerView extends LinearLayout {

	public View mContentBanner;
	public SylatoTextView bannerTitle;
	public ImageView bannerImage;
	public View bannerImageShade;
	public OnClickListener mOnClickListener;
	public View centerLine;
	private boolean isAd = false;
	public ArticleBannerView(Context context) {
		super(context, null);
		initView(context);
	}
	
	public ArticleBannerView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		initView(context);
	}
	/**
	 * padding is the horizontal title padding given to setTitleTextPadding; maxWidth is half the
	 * screen width, fixed once in initView.
	 */
	int padding,maxWidth;
	public void initView(Context context){
		// The layout is inflated against this view with attachToRoot false, so its XML layout
		// params are kept, and it is added explicitly at the end of initView.
		mContentBanner = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.article_list_banner, this, false);
		bannerTitle = (SylatoTextView) mContentBanner.findViewById(R.id.bannerTitle);
		bannerImage = (ImageView)mContentBanner.findViewById(R.id.bannerImage);
		bannerImageShade = mContentBanner.findViewById(R.id.bannerImageShade);
		maxWidth = DisplayConfig.screenWidth/2;
		bannerTitle.setMaxWidth(maxWidth);
		centerLine = mContentBanner.findViewById(R.id.centerline);
		// 默认空点击事件，使图片可点击
		bannerImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		bannerTitle.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// 强制设置为单行
		bannerTitle.setSingleLine();
		// Called here and after every night-mode switch, so the title colour is re-read each time.
		reflushView();
		addView(mContentBanner);
	}

	/**
	 * Replaces the empty default listener on the image, so taps on the banner image reach the
	 * caller.
	 */
	public void setOnAdClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		if (bannerImage != null) {
			bannerImage.setOnClickListener(onClickListener);
		}
	}

	public ImageView getBannerImage() {
		return bannerImage;
	}

	/**
	 * hideImage itself falls back to showImage when isAd is set, so ads keep their image even in
	 * night mode.
	 */
	final void initNight(){
		if (ThemeManager.NightModeHelper.isNightMode()) {
			hideImage();
		} else {
			showImage();
		}
		reflushView();
	}
	public void switchAppNightModel() {

		initNight();
	}
	public void reflushView(){

		ArticleListCoordInfo articleListCoordInfo = new ArticleListCoordInfo();
		bannerTitle.setTextColor(articleListCoordInfo.getItemTitltColor());
	}
	
	/**
	 * Starts at size 20 and shrinks by 1.5 until the measured width fits within maxWidth minus
	 * both paddings. For example, with maxWidth 540 and padding 20 the limit is 500, so a title
	 * that measures 560 at size 20 is retried at 18.5, then 17, and so on until it fits. A limit
	 * of zero or less skips shrinking, and empty or null text leaves the previous title unchanged.
	 */
	public void setText(String bannerText) {
		if (!TextUtils.isEmpty(bannerText)) {
			float defaultTitleFontSize = 20;
			int maxTextWidth = maxWidth - padding*2;

			// This is the view's own paint, so measureText reflects each setTextSize call made
			// inside the loop.
			TextPaint paint = bannerTitle.getPaint();
			bannerTitle.setTextSize(defaultTitleFontSize);
			float mTextLength = paint.measureText(bannerText);
			while (mTextLength > maxTextWidth && maxTextWidth >0) {
				defaultTitleFontSize = defaultTitleFontSize - 1.5f;
				bannerTitle.setTextSize(defaultTitleFontSize);
				mTextLength = paint.measureText(bannerText);
			}
			bannerTitle.setText(bannerText);
		}
	}
	public void setCenterLineColor(int color){
		centerLine.setBackgroundColor(color);
	}
	@SuppressLint("NewApi")
	final void setImageBackgroundDrawable(View view, Drawable drawable) {
		if (view != null) {
			// setBackground exists only from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(drawable);
			} else {
				view.setBackground(drawable);
			}
		}
	}
	/**
	 * The update is posted to the UI thread so this can be called from a worker thread. The null
	 * check is repeated inside the runnable because destory may run before it executes.
	 */
	public void setBannerImage(final Bitmap bitmap){
		if(bannerImage==null){
			return;
		}
		this.post(new Runnable() {
			
			@Override
			public void run() {
			   if (bannerImage == null) {
				   return;
			   }
			   bannerImage.setImageBitmap(bitmap);
			   initNight();
			}
		});
	}
	/**
	 * The title and centre line are made INVISIBLE rather than GONE, so they still take up their
	 * layout space.
	 */
	public void showImage(){
		bannerImage.setVisibility(View.VISIBLE);
		if(ThemeManager.NightModeHelper.isNightMode()){
			bannerImageShade.setVisibility(View.VISIBLE);
		}else{
			bannerImageShade.setVisibility(View.INVISIBLE);
		}
		
		bannerTitle.setVisibility(View.INVISIBLE);
		centerLine.setVisibility(View.INVISIBLE);
	}
	public void hideImage(){
		if (isAd) {
			showImage();
		} else {
			bannerImage.setVisibility(View.INVISIBLE);
			bannerImageShade.setVisibility(View.INVISIBLE);
			bannerTitle.setVisibility(View.VISIBLE);
			centerLine.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * setText reads this value to compute the title width, so it must be set before setText for it
	 * to take effect.
	 */
	public void setTitleTextPadding(int padding){
		this.padding = padding;
		bannerTitle.setPadding(padding, 0, padding, 0);
	}
	
	public void clear(){
		bannerImage.setImageBitmap(null);
	}

	/**
	 * The banner starts in title mode, then returns early on a null config, an empty URL, or a URL
	 * equal to this view's tag. Nothing here sets the tag, so that last check only applies when a
	 * caller has tagged the view with the URL.
	 */
	public void displayTitleAdImage(IpadConfigModel ipadConfigModel) {
		hideImage();

		if (ipadConfigModel == null) {
			return;
		}
		final String imageURL = ipadConfigModel.getDiy().getBgimage_url();
		if (TextUtils.isEmpty(imageURL)) {
			return;
		}
		if (imageURL.equals(getTag())) {
			return;
		}
		// Uses memory and disk caching with a 100 ms delay, and shows the loading drawable while
		// loading, on failure and for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder() 
		.cacheInMemory(true).cacheOnDisk(true) .resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.content_loading)
		.showImageOnFail(R.drawable.content_loading)
		.showImageOnLoading(R.drawable.content_loading)
		.delayBeforeLoading(100).displayer(new BitmapDisplayer() { 
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware,LoadedFrom loadedFrom) { 
				if (bitmap==null||imageAware==null||bitmap.isRecycled()||bannerImage==null) {
					return;
				}
				// The image bitmap is cleared and the loaded bitmap is set as the view's
				// background instead, after initNight has chosen image or title mode.
				View view = imageAware.getWrappedView(); 
				if (view instanceof ImageView) { 
					((ImageView) view).setImageBitmap(null);
				}
				initNight();
				setImageBackgroundDrawable(view, new BitmapDrawable(getResources(), bitmap));
				Context context = getContext();
				if (context instanceof ArticleListFragmentActivity) {
					// Reading pixel (1,1) requires a bitmap of at least 2 by 2 pixels; its colour
					// becomes the status bar colour only when the host is an
					// ArticleListFragmentActivity.
					int pixel = bitmap.getPixel(1, 1);
					((ArticleListFragmentActivity) context).setCustomStatusBarColor(pixel);
				} 
			} 
		}).build();
		ImageLoaderHelper.displayImage(imageURL, bannerImage, options,
				getContext());
	}

	/**
	 * The bitmap is cleared before the reference is dropped. Methods that touch the child views
	 * must not be called after this.
	 */
	public void destory() {

		mOnClickListener = null;
		mContentBanner = null;
		centerLine = null;
		bannerTitle = null;
		bannerImageShade = null;
		if (bannerImage != null) {
			bannerImage.setImageBitmap(null);
			bannerImage = null;
		}
	}

	/**
	 * hideImage reads this flag, so set it before initNight or displayTitleAdImage for an ad to
	 * keep its image.
	 */
	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}
	
	
}
