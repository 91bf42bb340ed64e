/*
 * ImageView that shows one ad's image from the media and info models set by the caller. loadImage
 * picks a URL through ArticleImageHelper and has ImageLoadTask decode the cached file off the main
 * thread. On success the task sets the scale type from display_type, stretches the view to screen
 * size and installs a click handler that opens the ad. While attached, the view listens on
 * EventBus, so a true ToggleEvent posted after downloads reloads the image. showCurrPage raises
 * the per-ad, per-channel show count that ArticleContentAdUtil checks, and hides the host tab.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.event.ToggleEvent;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class ArticleContentAdView extends ImageView {
	private ArticleAdInfoModel mArticleAdInfoModel;
	private WeiboAdMediaModel mWeiboAdMediaModel;

	private String channelID;
	private OnTabStateChange mOnTabStateChange;
	private ImageLoadTask mImageLoadTask;
	
	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public ArticleAdInfoModel getmArticleAdInfoModel() {
		return mArticleAdInfoModel;
	}

	public void setmArticleAdInfoModel(ArticleAdInfoModel mArticleAdInfoModel) {
		this.mArticleAdInfoModel = mArticleAdInfoModel;
	}

	public WeiboAdMediaModel getmWeiboAdMediaModel() {
		return mWeiboAdMediaModel;
	}

	public void setmWeiboAdMediaModel(WeiboAdMediaModel mWeiboAdMediaModel) {
		this.mWeiboAdMediaModel = mWeiboAdMediaModel;
	}

	public OnTabStateChange getmOnTabStateChange() {
		return mOnTabStateChange;
	}

	public void setmOnTabStateChange(OnTabStateChange mOnTabStateChange) {
		this.mOnTabStateChange = mOnTabStateChange;
	}

	public ArticleContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Scale type used until a bitmap arrives and replaces it.
		this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
	
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * mWeiboAdMediaModel must be set. Each call replaces mImageLoadTask without cancelling the
	 * earlier task.
	 */
	public void loadImage(){
		String imageUrl;
		ArticleMediaModel articleMediaModel = new ArticleMediaModel();
		articleMediaModel.setUrl(mWeiboAdMediaModel.getUrl());
		articleMediaModel.setM_url(mWeiboAdMediaModel.getmUrl());
		imageUrl = ArticleImageHelper.getInstance(getContext()).getImageUrl(articleMediaModel, true);
		String display_type = mWeiboAdMediaModel.getDisplay_type();
		mImageLoadTask = new ImageLoadTask(this,imageUrl,display_type);
		mImageLoadTask.execute();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The greenrobot naming convention delivers this on the main thread, so loadImage can touch
	 * the view.
	 */
	public void onEventMainThread(ToggleEvent event){
		if(event.getEnabled()){
			//广告图片下载结束后重新加载
			loadImage();
		}
	}
	//当前页显示
	public void showCurrPage() {
		saveShowNum();
		
		if (mOnTabStateChange != null) {
			mOnTabStateChange.OnHideTab();
		}
		
	}
	
	/**
	 * mArticleAdInfoModel must be non-null. A null channelID becomes the text "null" in the key,
	 * which then differs from other channels' keys.
	 */
	private void saveShowNum() {
		KeyValuePrefs preferences = new KeyValuePrefs(getContext(), "ADINFO");
		int num = getShowNum(preferences) + 1;
		preferences.saveInt( mArticleAdInfoModel.getId() + "_"+ channelID +"_show", num);
	}
	
	private int getShowNum(KeyValuePrefs preferences) {
		return preferences.getInt(mArticleAdInfoModel.getId() + "_"+channelID + "_show", 0);
	}

	/**
	 * Called only after a bitmap loads, so taps before that do nothing.
	 */
	private void initInfo() {

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mArticleAdInfoModel == null || getContext() == null) {
					return;
				}
				AdOpenHelper.openArticleAd(mArticleAdInfoModel, getContext());

			}
		});
	}

	/**
	 * Nulling mImageLoadTask makes a still-running task skip its background and UI work, even if
	 * cancel does not stop it.
	 */
	public void destory() {
		
		if(mImageLoadTask != null){
			mImageLoadTask.cancel(true);
			mImageLoadTask = null;
		}
		
		mWeiboAdMediaModel = null;
		mOnTabStateChange = null;
		mArticleAdInfoModel = null;
		this.setImageBitmap(null);
	}


	/**
	 * Static with a weak reference, so a pending task does not keep a discarded view alive.
	 */
	private static class ImageLoadTask extends BaseAsyncTask<String,Void,Bitmap>{

		private WeakReference<ArticleContentAdView> mView;
		private String src;
		private String display_type;

		public ImageLoadTask(ArticleContentAdView view,String src,String display_type){
			mView = new WeakReference<ArticleContentAdView>(view);
			this.src = src;
			this.display_type = display_type;
			
		}

		@Override
		protected Bitmap doInBackground(String... ads) {
			ArticleContentAdView mView = this.mView.get();


			if(mView == null || mView.mImageLoadTask == null){
				return null;
			}

			// Reads only the locally cached file and does no download; no cached path gives a null
			// bitmap.
			String picPath = AppService.getInstance().getPicPath(src);
			if(picPath != null) {
				return AdBitmapUtils.decodeFile(picPath);
			}
			return null;

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ArticleContentAdView mView = this.mView.get();


			if(mView == null || mView.mImageLoadTask == null){
				return;
			}

			int[] screenSize = SystemUtils2.getScreenInfo(mView.getContext());
			int wWidth = screenSize[0];
			int wHeight = screenSize[1];

			if(bitmap != null){

				// "0" fills the screen by cropping; any other value fits the whole image inside.
				if ("0".equals(display_type)) {
					mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} else {
					mView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				mView.setImageBitmap(bitmap);
				// Forces the bounds to the full screen size, whatever the layout gave.
				mView.setFrame(0, 0, wWidth, wHeight);
				mView.initInfo();
			}

			// Applied even when decoding failed, so the background colour still shows.
			if(mView.mWeiboAdMediaModel != null){
				mView.setBackgroundColor(mView.mWeiboAdMediaModel.getBgColor());
			}
			super.onPostExecute(bitmap);
		}
	}
}
