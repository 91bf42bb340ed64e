/*
 * Saves a picture in the background as a BaseToastService job. Unlike its sibling services it does
 * not call the base onStartCommand; it repeats those steps itself (new notifyId, handler, texts,
 * start notification, task) but without the network check. The texts are picture-saving strings,
 * applyErrorText always replaces the error subtitle, and createPendingIntent packs the URL and GIF
 * flag into an action-based intent.
 */
package com.zalrito.SYLATO_Phone.view.share.badbase;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * @funcDesc 图片下载
 */
public class PicDownloadService extends BaseToastService {

	String picUrl;
	boolean isGif = false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getExtras() == null) {
			finishService();
		} else {
			picUrl = intent.getExtras().getString("pic_url");
			// A missing isGif extra reads as false.
			isGif = intent.getExtras().getBoolean("isGif");
			notifyId = SYLATOApplication.notificationCounter++;
			createHandler();
			// initTexts must run before startText is read for the start notification below.
			initTexts();
			
			Intent beginIntent = new Intent(this, BaseToastService.class);
			int icon = this.iconResId;
			String start = this.startText;
			String progress = this.progressText;
			String ticker = this.tickerText;
			showNotification(start, beginIntent);
			startTask(intent);
		}
		return START_STICKY_COMPATIBILITY;
	}
	
	@Override
	protected final void initTexts() {
		super.initTexts();
		startText = getString(R.string.photo_saving);
		progressText = getString(R.string.photo_saving);
		tickerText = "";
	}
	
	@Override
	protected final boolean applyErrorText(String errorSubtext) {
		// The base call still sets errorSubtext, but it is overwritten below and its net-error
		// flag is dropped, so this always reports true.
		super.applyErrorText(errorSubtext);
		failText = getString(R.string.save_cover_fail);
		failSubtext = getString(R.string.save_cover_fail);
		this.errorSubtext = getString(R.string.save_cover_fail_subtitle);
		return true;
	}
	
	@Override
	protected final void initSuccessTexts() {
		super.initSuccessTexts();
		successText = getString(R.string.save_seuss_page);
		successSubtext = getString(R.string.save_seuss_page);
		doneSubtext = "";
	}
	
	@Override
	protected final void initFailTexts() {
		super.initFailTexts();
		netErrorText = getString(R.string.save_cover_fail);
		failNoticeText = getString(R.string.save_cover_fail);
		retryText = getString(R.string.save_cover_fail_neterror);
	}

	@Override
	protected final void startTask(Intent intent) {
		// picUrl and isGif come from the fields set in onStartCommand rather than from the intent,
		// and the task gets the handler made for this start.
		PicDownloadTask task = new PicDownloadTask(this, picUrl, isGif);
		task.setHandler(handler);
		task.execute();
		super.startTask(intent);
	}
	
	@Override
	protected final PendingIntent createPendingIntent() {
		// Both pic_url and isGif are packed into the intent.
		Intent in = new Intent("com.zalrito.SYLATO_Phone.Views.ContentViews.photoscan.PicDownloadService");
		Bundle data = new Bundle();
		data.putString("pic_url", picUrl);
		data.putBoolean("isGif", isGif);
		in.putExtras(data);
		// notifyId as the request code keeps each start's PendingIntent separate.
		return PendingIntent.getService(this,
				notifyId, in, PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
