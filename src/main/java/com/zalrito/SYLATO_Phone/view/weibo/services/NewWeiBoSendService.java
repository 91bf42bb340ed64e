/*
 * Posts a new weibo, with picture fields, through SendWeiboTask. onStartCommand stores four extras
 * and then defers to the base start. The base start checks the network, shows the sending
 * notification and calls executeTask. createPendingIntent uses the same fields, so a retry resends
 * identical data. The text hooks fill the strings the base notifications read.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import com.zalrito.SYLATO_Phone.R;

public class NewWeiBoSendService extends BaseToastService {
	private String content = null;
	private String pictureUrl = null;
	private String postUrl = null;
	private String snsPk;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res = 0;
		// Without extras the service stops and returns 0, and neither the base start nor the task
		// runs.
		if (intent != null && intent.getExtras() != null) {
			content = intent.getExtras().getString(
					"content");
			pictureUrl = intent.getExtras().getString(
					"pictureUrl");
			postUrl = intent.getExtras().getString(
					"postUrl");
			snsPk=intent.getExtras().getString("snsPk");
			res = super.onStartCommand(intent, flags, startId);
		} else {
			this.finishService();
		}
		return res;
	}

	protected final void executeTask(Intent intent) {
		// Reached only through the base start, after the extras check above, so no intent check is
		// made here.
		SendWeiboTask task = new SendWeiboTask(this);
		task.setHandler(this.handler);
		// The order content, pictureUrl, postUrl, snsPk is the positional contract with
		// SendWeiboTask.
		task.execute(new String[] {content,pictureUrl,postUrl,snsPk});
	}

	protected final PendingIntent createPendingIntent() {
		// 定义该任务对应的intent
		CollectIntentFactory factory = new CollectIntentFactory();
		final Intent sendImageWeiboIntent = factory.createWeiboIntent(
				content, pictureUrl, postUrl, snsPk);
		// The per-start requestCode keeps this retry intent apart from those of other starts;
		// FLAG_CANCEL_CURRENT replaces an earlier one with the same code.
		return PendingIntent.getService(this, requestCode, sendImageWeiboIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

	}

	protected final void setupTexts() {
		super.setupTexts();
		// Read by the base right before it shows the in-progress notification.
		tickerText = getString(R.string.global_sending_weibo);
		titleText = getString(R.string.global_sending_weibo);
		contentText = "";
	}

	protected final boolean handleError(String message) {
		boolean result = super.handleError(message);
		failTickerText = getString(R.string.global_sending_state_fail);
		failTitleText = getString(R.string.global_sending_state_fail);
		return result;
	}

	protected final void setSuccessTexts() {
		super.setSuccessTexts();
		successTickerText = getString(R.string.global_sending_state_success);
		successContentText = "";
		successTitleText = "";
	}

	@Override
	protected final void setFailTexts() {
		super.setFailTexts();
		netErrorTitleText = getString(R.string.global_net_error_send_fail);
		failContentText = getString(R.string.global_sending_state_fail);
		retryText = getString(R.string.global_net_error_click_retry);
	}

	@Override
	protected final void finishService() {
		super.finishService();
		this.stopSelf();
	}
}
