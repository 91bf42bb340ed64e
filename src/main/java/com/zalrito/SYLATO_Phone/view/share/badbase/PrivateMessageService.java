/*
 * Sends a private message as a BaseToastService job. onStartCommand copies five string extras into
 * fields and returns whatever the base flow returns; the base shows the start notification and
 * calls startTask, which passes the fields to PrivateMessageTask with the handler. The text hooks
 * set message-specific notification strings, and createPendingIntent rebuilds the start intent
 * through ServiceIntents.
 */
package com.zalrito.SYLATO_Phone.view.share.badbase;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;

public class PrivateMessageService extends BaseToastService {

	private static final String LOG_TAG = PrivateMessageService.class.getSimpleName();
	
	private String postUrl = null;
	private String pk = null;
	private String snsPk;
	private String name = null;
	private String message = null;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getExtras() == null) {
			// Without extras the service stops and START_STICKY_COMPATIBILITY is returned.
			finishService();
		} else {
			postUrl = intent.getExtras().getString("postUrl");
			pk = intent.getExtras().getString("pk");
			message = intent.getExtras().getString("message");
			name = intent.getExtras().getString("name");
			snsPk = intent.getExtras().getString("snsPk");
			return super.onStartCommand(intent, flags, startId);
		}
		return START_STICKY_COMPATIBILITY;
	}
	
	@Override
	protected final void startTask(Intent intent) {
		if(intent==null || intent.getExtras()==null){
			return;
		}
		PrivateMessageTask task = new PrivateMessageTask(this);
		task.setHandler(handler);
		// The argument order is postUrl, name, pk, message, snsPk, which differs from the order of
		// the fields and of buildPrivateMessageIntent.
		task.execute(postUrl, name, pk, message, snsPk);
	}
	
	@Override
	protected final PendingIntent createPendingIntent() {
		Intent in = new ServiceIntents().buildPrivateMessageIntent(this, postUrl, pk, snsPk, name, message);
		return PendingIntent.getService(this,
				notifyId, in, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	@Override
	protected final void initTexts() {
		super.initTexts();
		
		startText = getString(R.string.weibo_sending_letter);
		progressText = getString(R.string.weibo_sending_letter);
		tickerText = "";
	}
	
	@Override
	protected final boolean applyErrorText(String errorSubtext) {
		// The base's net-error flag and errorSubtext mapping are kept; only the fail texts are
		// replaced.
		boolean isNetError = super.applyErrorText(errorSubtext);
		
		failText = getString(R.string.weibo_send_state_fail);
		failSubtext = getString(R.string.weibo_send_state_fail);
		return isNetError;
	}
	
	@Override
	protected final void initSuccessTexts() {
		super.initSuccessTexts();
		
		successText = getString(R.string.weibo_send_state_success);
		
		successSubtext = "";
		
		doneSubtext = "";
	}
	
	@Override
	protected final void initFailTexts() {
		super.initFailTexts();
		
		// retryText uses the same click-retry string as CommentWeiboService.
		netErrorText = getString(R.string.global_net_error_send_fail);
		failNoticeText = getString(R.string.weibo_send_state_fail);
		retryText = getString(R.string.global_net_error_click_retry);
	}
	
	@Override
	protected final void finishService() {
		super.finishService();
		stopSelf();
	}
}
