/*
 * Sends a comment as a BaseToastService job. onStartCommand copies five extras into fields and
 * then runs the base flow, whose startTask hands four of them to CommentSendTask with the handler,
 * while the fifth, isChecked, goes to the task's constructor. The text hooks set comment-specific
 * notification strings, and createPendingIntent rebuilds a start intent from the same fields
 * through ServiceIntents.
 */
package com.zalrito.SYLATO_Phone.view.share.badbase;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;

public class CommentWeiboService extends BaseToastService {

	private static final String LOG_TAG = CommentWeiboService.class.getSimpleName();
	
	private boolean checked = false;
	private String replyUrl = null;
	private String pk = null;
	private String commentId = null;
	private String message = null;
	private String commentAction = "article_comment_action";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The extras are read first, then base onStartCommand does the network check, takes a new
		// notifyId, shows the start notification and starts the task.
		if (intent == null || intent.getExtras() == null) {
			// A start with no extras stops the service and skips the base flow, so no notification
			// is shown.
			finishService();
		} else {
			replyUrl = intent.getExtras().getString("replyUrl");
			pk = intent.getExtras().getString("pk");
			commentId = intent.getExtras().getString("comment_id");
			message = intent.getExtras().getString("message");
			checked = intent.getExtras().getBoolean("isChecked", false);
			super.onStartCommand(intent, flags, startId);
		}
		// This method returns START_STICKY_COMPATIBILITY whatever the base onStartCommand
		// returned.
		return START_STICKY_COMPATIBILITY;
	}
	
	@Override
	protected final void startTask(Intent intent) {
		if(intent==null || intent.getExtras()==null){
			return ;
		}
		// The task gets its arguments in the order replyUrl, pk, commentId, message, and the
		// handler made by createHandler during this start.
		CommentSendTask task = new CommentSendTask(checked, this);
		task.setHandler(handler);
		task.execute(replyUrl, pk, commentId, message);
	}
	
	@Override
	protected final PendingIntent createPendingIntent() {
		Intent in = new ServiceIntents().buildCommentIntent(this,
				replyUrl, pk, commentId, message, checked);
		// Using notifyId as the request code keeps each start's PendingIntent separate, and
		// FLAG_CANCEL_CURRENT replaces one made earlier with the same id.
		return PendingIntent.getService(this,
				notifyId, in, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	@Override
	protected final void initTexts() {
		startText = getString(R.string.global_sending_commond);
		progressText = getString(R.string.global_sending_commond);
		tickerText = "";
	}
	
	@Override
	protected final boolean applyErrorText(String errorSubtext) {
		// The base still maps the net_error text to the click-retry text in errorSubtext; only the
		// fail texts are overridden here.
		Boolean isNetError = super.applyErrorText(errorSubtext);
		
		failText = getString(R.string.global_commond_state_fail);
		failSubtext = getString(R.string.global_commond_state_fail);
		return isNetError;
	}
	
	@Override
	protected final void initSuccessTexts() {
		successText = getString(R.string.global_commond_state_success);
		
		successSubtext = "";
		
		doneSubtext = "";
	}
	
	@Override
	protected final void initFailTexts() {
		netErrorText = getString(R.string.global_net_error_commond_fail);
		failNoticeText = getString(R.string.global_commond_state_fail);
		retryText = getString(R.string.global_net_error_click_retry);
	}
	
	@Override
	protected final void finishService() {
		super.finishService();
		stopSelf();
	}
}
