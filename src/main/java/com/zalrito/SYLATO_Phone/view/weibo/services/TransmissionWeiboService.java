/*
 * Forwards content through TransmissionTask, with an optional picture. Ten extras are copied into
 * fields, and the base start checks the network and shows the sending notification. executeTask
 * passes eight positional strings, with null for the picture path unless PIC_ISSELECT was true.
 * The picture flag and discussion id go to the task through setters. createPendingIntent passes
 * the picture path and flag unchanged, so a retry keeps both.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;

public class TransmissionWeiboService extends BaseToastService {
	private String shareUrl;
	private String articlePk;
	private String content;
	private String contentTitle;
	private String webUrl;
	private String picPath;
	private boolean picSelected=false;
	private String shareContent;
	private String snsPk;
	private String discussionId;
	private boolean isRunning=false;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res=0;
		if (intent != null && intent.getExtras() != null) {
			shareUrl = intent.getExtras().getString("shareUrl");
			articlePk = intent.getExtras().getString("articlePk");
			content = intent.getExtras().getString("content");
			contentTitle = intent.getExtras().getString("contentTitle");
			webUrl = intent.getExtras().getString("webUrl");
			picPath=intent.getExtras().getString("picPath");
			// Defaults to false, so without a PIC_ISSELECT extra the task gets no picture path.
			picSelected=intent.getExtras().getBoolean("PIC_ISSELECT", false);
			shareContent=intent.getExtras().getString("share_content");
			snsPk=intent.getExtras().getString("snsPk");
			// Reaches the task through a setter, not through the argument array.
			discussionId=intent.getExtras().getString("discussion_id");
			res=super.onStartCommand(intent, flags, startId);
		} else {
			this.finishService();
		}
		return res;
	}
	@Override
	protected final void setupTexts() {
		super.setupTexts();
		tickerText = getString(R.string.global_translating);
		// Read by the base when it shows the in-progress notification.
		titleText = getString(R.string.global_translating);
		contentText = "";
	}
	@Override
	protected final boolean handleError(String message) {
		boolean result = super.handleError(message);
		// Same failure strings as SendPictureService.
		failTickerText = getString(R.string.global_translate_state_fail);
		failTitleText = getString(R.string.global_translate_state_fail);
		return result;
	}
	@Override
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
		retryText = getString(R.string.global_net_error_click_retranslate);
	}
	@Override
	protected final void finishService() {
		super.finishService();
		this.stopSelf();
	}
	protected final void executeTask(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			TransmissionTask task = new TransmissionTask(this);
			task.setHandler(this.handler);
			task.setPicSelected(picSelected);
			task.setDiscussionId(this.discussionId);
			// The two arrays differ only in index 5: picPath when a picture was selected, null
			// otherwise.
			if (picSelected) {
				task.execute(new String[] { shareUrl, articlePk, content,
						contentTitle,webUrl, picPath,shareContent,snsPk});
			}else{
				task.execute(new String[] { shareUrl, articlePk, content,
						contentTitle,webUrl, null,shareContent,snsPk});
			}
		}
	}
	protected final PendingIntent createPendingIntent() {
		CollectIntentFactory factory=new CollectIntentFactory();
		// The factory order differs from the task's: shareUrl, articlePk, contentTitle, webUrl,
		// picPath, content, picSelected, shareContent, snsPk; discussionId is not among these
		// arguments.
		final Intent  transmissionMessageIntent= factory.createTransmissionIntent(shareUrl,articlePk,
				contentTitle,webUrl,picPath,content,picSelected,shareContent,snsPk);
		return PendingIntent.getService(this, requestCode, transmissionMessageIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
