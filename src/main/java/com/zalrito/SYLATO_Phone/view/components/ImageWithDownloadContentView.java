/*
 * An abstract RelativeLayout that stacks a full-size ImageView, a loading indicator and a download
 * icon. Subclasses fill the image through setupContent, and the public show and hide methods
 * switch which overlay is visible. Both overlays start hidden.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;

public abstract class ImageWithDownloadContentView extends RelativeLayout {
	private ImageView mDownloadIV;
	private ImageView mLoadingIV;
	protected ImageView imageView;
	
	public ImageWithDownloadContentView(Context context) {
		super(context);
		initViews();
	}
	
	public ImageWithDownloadContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews(){
		mDownloadIV = new ImageView(this.getContext());
		mDownloadIV.setImageResource(R.drawable.image_download);
		mDownloadIV.setVisibility(GONE);
		RelativeLayout.LayoutParams downloadIVLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		downloadIVLayoutParams.addRule(CENTER_IN_PARENT);
		// loading
		mLoadingIV = new ImageView(this.getContext());
		// Loads the loading animation into the indicator in the background.
		new LoadGifTask(mLoadingIV,R.drawable.loading,getContext()).execute();
		mLoadingIV.setVisibility(GONE);
		RelativeLayout.LayoutParams loadingIVLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadIVLayoutParams.addRule(CENTER_IN_PARENT);
			
		imageView = new ImageView(this.getContext());
		// Runs from the superclass constructor, after imageView exists but before the subclass
		// constructor body. Subclass fields set in that constructor are therefore not yet assigned
		// here.
		this.setupContent();
		LayoutParams imageLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Order of addView sets the drawing order: the image at the bottom, then the loading view,
		// then the download icon on top.
		this.addView(imageView,imageLayoutParam);
		this.addView(mLoadingIV,loadingIVLayoutParams);
		this.addView(mDownloadIV, downloadIVLayoutParams);
	}
	
	protected abstract void setupContent();

	public void showDownloadView() {
		// Removing and re-adding puts the icon last, so it draws above everything, with fresh
		// centred params.
		this.removeView(mDownloadIV);
		LayoutParams downloadIVLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		downloadIVLayoutParams.addRule(CENTER_IN_PARENT);
		mDownloadIV.setVisibility(View.VISIBLE);
		mLoadingIV.setVisibility(View.GONE);
		this.addView(mDownloadIV,downloadIVLayoutParams);
	}
	
	public void showLoadingView() {
		// Same re-add pattern, bringing the loading view to the top and hiding the download icon.
		this.removeView(mLoadingIV);
		LayoutParams loadingIVLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingIVLayoutParams.addRule(CENTER_IN_PARENT);
		mLoadingIV.setVisibility(View.VISIBLE);
		mDownloadIV.setVisibility(View.GONE);
		this.addView(mLoadingIV,loadingIVLayoutParams);
	}
	
	public void hideOverlays(){
		mDownloadIV.setVisibility(View.GONE);
		mLoadingIV.setVisibility(View.GONE);
	}
	
	protected ImageView getImageVIew(){
		return this.imageView;
	}
	public ImageView getDownloadIV(){
		return this.mDownloadIV;
	}
}
