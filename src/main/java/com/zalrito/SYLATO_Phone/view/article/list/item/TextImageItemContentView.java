/*
 * Plugs a TextImageItem into ImageWithDownloadContentView as the imageView of that base class. It
 * then forwards every IBaseItem call to it, so list code can treat the download-aware wrapper as
 * an ordinary item.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.components.ImageWithDownloadContentView;

public class TextImageItemContentView extends ImageWithDownloadContentView implements IBaseItem{

	public TextImageItemContentView(Context context) {
		super(context);
	}

	public TextImageItemContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setupContent() {
		// The base field is typed more generally; every forwarder here casts it back to
		// TextImageItem.
		imageView = new TextImageItem(getContext());
	}
	
	public TextImageItem getTextImageItem(){
		// Returns null until setupContent has created the view.
		return imageView == null ? null : (TextImageItem)imageView;
	}

	@Override
	public void setTextSize(int windowWidth, int gridWidth, int textWidth,
			boolean isSmallPhone) {
		if(imageView != null){
			
			((TextImageItem)imageView).setTextSize(windowWidth, gridWidth, textWidth, isSmallPhone);
			
		}
	}

	@Override
	public void inflateData(ArticleModel oneArticle, int date_format) {
		if(imageView != null){
			((TextImageItem)imageView).inflateData(oneArticle,date_format);
		}
	}

	@Override
	public void switchAppNightModel() {
		if(imageView != null){
			
			((TextImageItem)imageView).switchAppNightModel();
			
		}
	}

	@Override
	public void switchItemIsRead(boolean isRead) {
		if(imageView != null){
			((TextImageItem)imageView).switchItemIsRead(isRead);
		}
	}

	@Override
	public String getPk() {
		// Always null in practice, since TextImageItem.getPk returns null.
		return imageView == null ? null : ((TextImageItem)imageView).getPk();
	}

	@Override
	public void close() {
		// Null-checked like the other forwards, so close is a no-op before the view exists.
		if(imageView != null){
			((TextImageItem)imageView).close();
		}
	}

	/**
	 * Unlike the other forwards, this assumes imageView has already been created.
	 */
	@Override
	public void clear() {
		((TextImageItem)imageView).clear();
	}
	

}
