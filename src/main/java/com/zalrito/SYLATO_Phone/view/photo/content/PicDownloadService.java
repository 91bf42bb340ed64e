/*
 * Runs a picture save as a notification-backed service. onStartCommand reads the picture URL and
 * GIF flag from the start intent, takes a new request code, builds the handler and the progress
 * texts, shows the progress notification, and then calls executeTask, which starts a
 * PicDownloadTask that reports through that same handler. The text hooks replace the base
 * service's success, failure and error strings with photo-save strings. createPendingIntent puts
 * the same two extras on a new service intent. A start with no extras finishes the service at
 * once.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.weibo.services.BaseToastService;

public class PicDownloadService extends BaseToastService{

	String picUrl;
	boolean isGif = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an intent with no extras cannot name a picture, so the service stops
		// instead of downloading.
		if(intent!=null&&intent.getExtras()!=null){
			picUrl = intent.getExtras().getString("pic_url");
			isGif = intent.getExtras().getBoolean("isGif");
			// Each start takes the next shared counter value, so the FLAG_CANCEL_CURRENT
			// PendingIntent of one download does not cancel or replace another download's
			// PendingIntent.
			this.requestCode = SYLATOApplication.requestCodeCounter++;
			// The handler must exist before executeTask, which passes it to the task.
			createHandler();
			this.setupTexts();
			Intent removeI = new Intent(this, BaseToastService.class);
			showNotification(iconRes, tickerText, titleText, contentText, removeI);
			executeTask(intent);
		}else{
			this.finishService();
		}
		return 0;
	}
	
	@Override
	protected final void setupTexts(){
		super.setupTexts();
		tickerText = getString(R.string.photo_saving);
		titleText  = getString(R.string.photo_saving);
		contentText  = "";
	}
	
	
	@Override
	protected final boolean handleError(String message){
		super.handleError(message);
		failTickerText = getString(R.string.save_cover_fail);
		failTitleText  = getString(R.string.save_cover_fail);
		errorText = getString(R.string.save_cover_fail_subtitle);
		return true;
	}
	

	@Override
	protected final void setSuccessTexts(){
		super.setSuccessTexts();
		successTickerText = getString(R.string.save_seuss_page);
		successContentText = getString(R.string.save_seuss_page);
		successTitleText = "";
	}
	
	@Override
	protected final void setFailTexts(){
		super.setFailTexts();
		netErrorTitleText = getString(R.string.save_cover_fail);
		failContentText = getString(R.string.save_cover_fail);
		retryText = getString(R.string.save_cover_fail_neterror);
	}
	
	
	
	@Override
	protected final void executeTask(Intent intent) {
		// picUrl and isGif were set from the extras in onStartCommand, so this method depends on
		// being called after them.
		PicDownloadTask task = new PicDownloadTask(this, picUrl,isGif);
		task.setHandler(handler);
		task.execute();
		super.executeTask(intent); 
	}
	
	@Override
	protected final PendingIntent createPendingIntent(){
		Intent intent = new Intent("com.zalrito.SYLATO_Phone.Views.ContentViews.photoscan.PicDownloadService");  
		Bundle bundle = new Bundle();
		bundle.putString("pic_url", this.picUrl);
		// The keys match the ones onStartCommand reads, so a start through this intent restores
		// the same download.
		bundle.putBoolean("isGif", this.isGif);
		// Both pic_url and isGif go into this intent.
		intent.putExtras(bundle);
		return  PendingIntent.getService(this, requestCode, intent,  
				PendingIntent.FLAG_CANCEL_CURRENT);  
	}
	
	
}
