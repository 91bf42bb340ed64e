/*
 * Sends a private message through PrivateMessageTask. The extras are copied into fields before the
 * base start runs. The base start checks the network, shows the sending notification and then
 * calls executeTask. createPendingIntent rebuilds the request from the same fields for a retry.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;

/**
 * 功能描述:实现好友间的私信发送<br/>
 */
public class PrivateMessageService  extends BaseToastService {
	@SuppressWarnings("unused")
	private static final String TAG = PrivateMessageService.class
			.getSimpleName();
	private String postUrl = null;
	private String pk = null;
	private String name = null;
	private String message = null;
	private String snsPk;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res = 0;
		// Missing extras stop the service with result 0 and no task.
		if (intent!=null&&intent.getExtras()!=null) {
			postUrl = intent.getExtras().getString("postUrl");
			pk = intent.getExtras().getString("pk");
			message = intent.getExtras().getString("message");
			name = intent.getExtras().getString("name");
			snsPk=intent.getExtras().getString("snsPk");
			res = super.onStartCommand(intent, flags, startId);
		} else {
			this.finishService();
		}
		return res;
	}

	protected final void executeTask(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			PrivateMessageTask task =new PrivateMessageTask(this);
			task.setHandler(this.handler);
			// The task order is postUrl, name, pk, message, snsPk, while the retry factory below
			// takes postUrl, pk, snsPk, name, message; each must match its callee.
			task.execute(new String[] { postUrl, name, pk, message,snsPk });
		}
	}

	protected final PendingIntent createPendingIntent() {
		// 定义该任务对应的intent
		CollectIntentFactory factory=new CollectIntentFactory();
		final Intent sendPushpublishIntent = factory.createPrivateMessageIntent(
				postUrl, pk, snsPk, name, message);
		// The per-start requestCode keeps retry intents of different starts apart.
		return PendingIntent.getService(this, requestCode, sendPushpublishIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

	}
	protected final void setupTexts() {
		super.setupTexts();
		tickerText = getString(R.string.weibo_sending_letter);
		titleText = getString(R.string.weibo_sending_letter);
		contentText = "";
	}

	protected final boolean handleError(String message) {
		// Adds the private-message failure ticker and title on top of the base error handling.
		boolean result = super.handleError(message);
		failTickerText = getString(R.string.weibo_send_state_fail);
		failTitleText = getString(R.string.weibo_send_state_fail);
		return result;
	}

	protected final void setSuccessTexts() {
		super.setSuccessTexts();
		successTickerText = getString(R.string.weibo_send_state_success);
		successContentText = "";
		successTitleText = "";
	}

	@Override
	protected final void setFailTexts() {
		super.setFailTexts();
		// The network-error title is the same string NewWeiBoSendService uses; the failure text is
		// the private-message one.
		netErrorTitleText = getString(R.string.global_net_error_send_fail);
		failContentText = getString(R.string.weibo_send_state_fail);
		retryText = getString(R.string.global_net_error_click_retry);
	}

	@Override
	protected final void finishService() {
		super.finishService();
		this.stopSelf();
	}
}
