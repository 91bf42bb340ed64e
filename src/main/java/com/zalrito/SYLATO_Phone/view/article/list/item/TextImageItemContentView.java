package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.components.ImageWithDownloadContentView;

/**
 * Wraps a TextImageItem and forwards every IBaseItem call to it.
 */
public class TextImageItemContentView extends ImageWithDownloadContentView implements IBaseItem{

	public TextImageItemContentView(Context context) {
		super(context);
	}

	public TextImageItemContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initImageView() {
		// Every cast to TextImageItem below relies on the image view created here.
		mImageVIew = new TextImageItem(getContext());
	}
	
	public TextImageItem getTextImageItem(){
		return mImageVIew == null ? null : (TextImageItem)mImageVIew;
	}

	@Override
	public void setTextSize(int windowWidth, int gridWidth, int textWidth,
			boolean isSmallPhone) {
		if(mImageVIew != null){
			
			((TextImageItem)mImageVIew).setTextSize(windowWidth, gridWidth, textWidth, isSmallPhone);
			
		}
	}

	@Override
	public void inflateData(ArticleModel oneArticle, int date_format) {
		if(mImageVIew != null){
			((TextImageItem)mImageVIew).inflateData(oneArticle,date_format);
		}
	}

	@Override
	public void switchAppNightModel() {
		if(mImageVIew != null){
			
			((TextImageItem)mImageVIew).switchAppNightModel();
			
		}
	}

	@Override
	public void switchItemIsRead(boolean isRead) {
		if(mImageVIew != null){
			((TextImageItem)mImageVIew).switchItemIsRead(isRead);
		}
	}

	@Override
	public String getPk() {
		return mImageVIew == null ? null : ((TextImageItem)mImageVIew).getPk();
	}

	@Override
	public void close() {
		if(mImageVIew != null){
			((TextImageItem)mImageVIew).close();
		}
	}

	/**
	 * Unlike the other forwards, this assumes mImageVIew has already been created.
	 */
	@Override
	public void clear() {
		((TextImageItem)mImageVIew).clear();
	}
	

}
