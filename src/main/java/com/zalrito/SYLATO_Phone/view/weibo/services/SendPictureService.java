/*
 * Sends a picture share through SendPictureTask. Nine extras are copied into fields, and the base
 * start checks the network and shows the sending notification. executeTask passes eight strings by
 * position, plus the isPicFromWeb flag through a setter. createPendingIntent hands the same nine
 * values to the intent factory, so a retry repeats the request.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;

public class SendPictureService extends BaseToastService {
	/**
	 * Set only from the start intent; both the task and the retry intent read these fields.
	 */
	String shareUrl, webUrl, content, contentTitle;
	boolean isPicFromWeb;
	String shareContent;
	String articlePk = null;
	String mediaPk = null;
	private String snsPk;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res = 0;
		if (intent != null && intent.getExtras() != null) {
			shareUrl = intent.getExtras().getString("shareUrl");
			webUrl = intent.getExtras().getString("webUrl");
			content = intent.getExtras().getString("content");
			contentTitle = intent.getExtras().getString("contentTitle");
			// Extra keys mix styles (share_content and media_pk beside camelCase names); each must
			// match the key used when the start intent is built.
			isPicFromWeb = intent.getExtras().getBoolean("isPicFromWeb", false);
			shareContent = intent.getExtras().getString("share_content");
			articlePk = intent.getExtras().getString("articlePk");
			mediaPk = intent.getExtras().getString("media_pk");
			snsPk=intent.getExtras().getString("snsPk");
			res = super.onStartCommand(intent, flags, startId);
		} else {
			this.finishService();
		}
		return res; 
	}

	protected final void executeTask(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			SendPictureTask task = new SendPictureTask(this);
			task.setHandler(this.handler);
			// The flag goes by setter because execute takes only String arguments.
			task.setPicFromWeb(isPicFromWeb);
			// The order shareUrl, webUrl, content, contentTitle, shareContent, articlePk, mediaPk,
			// snsPk is the positional contract with SendPictureTask.
			task.execute(new String[] { shareUrl, webUrl, content,
					contentTitle,shareContent,articlePk,mediaPk,snsPk });
		}
	}

	protected final PendingIntent createPendingIntent() {
		// 定义该任务对应的intent
		CollectIntentFactory factory=new CollectIntentFactory();
		final Intent sendPicturePublicIntent  = factory.createPictureIntent(
				shareUrl, webUrl, content, contentTitle, isPicFromWeb,shareContent,articlePk,mediaPk,snsPk);
		return PendingIntent.getService(this, requestCode, sendPicturePublicIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

	}
	protected final void setupTexts() {
		super.setupTexts();
		tickerText = getString(R.string.global_translating_image);
		titleText = getString(R.string.global_translating_image);
		contentText = "";
	}
	protected final boolean handleError(String message) {
		boolean result = super.handleError(message);
		failTickerText = getString(R.string.global_translate_state_fail);
		failTitleText = getString(R.string.global_translate_state_fail);
		return result;
	}
	protected final void setSuccessTexts() {
		super.setSuccessTexts();
		successTickerText = getString(R.string.global_translate_state_success);
		successContentText = "";
		successTitleText = "";
	}
	@Override
	protected final void setFailTexts() {
		super.setFailTexts();
		netErrorTitleText = getString(R.string.global_net_error_translate_fail);
		failContentText = getString(R.string.global_translate_state_fail);
		// The retry text here is the click-to-retranslate string rather than click-to-retry.
		retryText = getString(R.string.global_net_error_click_retranslate);
	}
	@Override
	protected final void finishService() {
		super.finishService();
		this.stopSelf();
	}
}
