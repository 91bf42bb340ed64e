/*
 * Sends a picture share as a BaseToastService job. onStartCommand copies eight string extras and
 * the isPicFromWeb flag into fields, then returns the base flow's result, or
 * START_STICKY_COMPATIBILITY when there are no extras. startTask passes the fields to
 * SendPictureTask with the handler, createPendingIntent rebuilds the start intent from them
 * through ServiceIntents, and the text hooks set image-specific notification strings.
 */
package com.zalrito.SYLATO_Phone.view.share.badbase;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;

public class SendPictureService extends BaseToastService {

	String shareUrl, webUrl, content, contentTitle, shareContent;
	boolean isPicFromWeb;
	
	String articlePk = null;
	String mediaPk = null;
	private String snsPk;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This default is returned only when the intent or its extras are missing; otherwise the
		// base result replaces it.
		int returnValue = START_STICKY_COMPATIBILITY;
		if (intent == null || intent.getExtras() == null) {
			finishService();
		} else {
			shareUrl = intent.getExtras().getString("shareUrl");
			webUrl = intent.getExtras().getString("webUrl");
			content = intent.getExtras().getString("content");
			contentTitle = intent.getExtras().getString("contentTitle");
			// isPicFromWeb defaults to false, and any missing string extra reads as null.
			isPicFromWeb = intent.getExtras().getBoolean("isPicFromWeb", false);
			shareContent = intent.getExtras().getString("share_content");
			articlePk = intent.getExtras().getString("articlePk");
			mediaPk = intent.getExtras().getString("media_pk");
			snsPk = intent.getExtras().getString("snsPk");
			returnValue = super.onStartCommand(intent, flags, startId);
		}
		return returnValue;
	}

	@Override
	protected final void startTask(Intent intent) {
		if(intent==null || intent.getExtras()==null){
			return;
		}
		SendPictureTask task = new SendPictureTask(this);
		task.setHandler(handler);
		// The flag is set before execute so the task has it when it starts; the eight arguments go
		// in the order shareUrl, webUrl, content, contentTitle, shareContent, articlePk, mediaPk,
		// snsPk.
		task.setPicFromWeb(isPicFromWeb);
		task.execute(shareUrl, webUrl, content, contentTitle, shareContent, articlePk,mediaPk,snsPk);
	}
	
	@Override
	protected final PendingIntent createPendingIntent() {
		Intent in = new ServiceIntents().buildSendPictureIntent(this, shareUrl, webUrl, content, contentTitle,
				isPicFromWeb,  shareContent, articlePk, mediaPk, snsPk);
		// notifyId as the request code keeps each start's PendingIntent separate.
		return PendingIntent.getService(this,
				notifyId, in, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	@Override
	protected final void initTexts() {
		super.initTexts();
		startText = getString(R.string.global_translating_image);
		progressText = getString(R.string.global_translating_image);
		tickerText = "";
	}
	
	@Override
	protected final boolean applyErrorText(String errorSubtext) {
		// Net-error detection and errorSubtext come from the base; only the fail texts change
		// here.
		boolean isNetError = super.applyErrorText(errorSubtext);
		
		failText = getString(R.string.global_translate_state_fail);
		failSubtext = getString(R.string.global_translate_state_fail);
		return isNetError;
	}
	
	@Override
	protected final void initSuccessTexts() {
		super.initSuccessTexts();
		
		successText = getString(R.string.global_translate_state_success);

		successSubtext = "";
		
		doneSubtext = "";
	}
	
	@Override
	protected final void initFailTexts() {
		super.initFailTexts();
		
		netErrorText = getString(R.string.global_net_error_translate_fail);
		failNoticeText = getString(R.string.global_translate_state_fail);
		retryText = getString(R.string.global_net_error_click_retranslate);
	}
	
	@Override
	protected final void finishService() {
		super.finishService();
		stopSelf();
	}
}
