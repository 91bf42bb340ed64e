/*
 * Sends a comment or reply through a CommentTask, using notification texts for commenting. It
 * reads the extras and calls executeTask itself instead of going through the base onStartCommand.
 * So no network check, in-progress notification, new request code or handler creation happens on
 * start. createPendingIntent reuses the stored fields to rebuild the same request.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;

/**
 * 功能描述:通过Service完成文章的评论发送<br/>
 */

public class CommentWeiboService extends BaseToastService {
	private static final String TAG = CommentWeiboService.class.getSimpleName();
	private boolean isChecked = false;
	private String replyUrl = null;
	private String pk = null;
	private String commentId = null;
	private String message = null;
	@SuppressWarnings("unused")
	private String actionName ="article_comment_action";
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without extras the service stops; otherwise the fields are filled before executeTask
		// reads them.
		if (intent!=null&&intent.getExtras()!=null) {
			replyUrl = intent.getExtras().getString("replyUrl");
			pk = intent.getExtras().getString("pk");
			commentId = intent.getExtras().getString("comment_id");
			message = intent.getExtras().getString("message");
			isChecked = intent.getExtras().getBoolean("isChecked",
					false);
			executeTask(intent);
		} else {
			this.finishService();
		}
		// 0 is START_STICKY_COMPATIBILITY.
		return 0;
	}

	protected final void executeTask(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			CommentTask task = new CommentTask(isChecked,
					this);
			task.setHandler(this.handler);
			// The order replyUrl, pk, commentId, message is the positional contract with
			// CommentTask; isChecked goes through the constructor instead.
			task.execute(new String[] { replyUrl, pk, commentId, message });
		}
	}
	protected final PendingIntent createPendingIntent() {
		//定义该任务对应的intent
		CollectIntentFactory factory=new CollectIntentFactory();
		final Intent commentReplyIntent = factory.createCommentIntent(
				replyUrl, pk, commentId, message, isChecked);
		// requestCode keeps whatever value the field holds, since the base start that assigns it
		// is not run by this class.
		return PendingIntent.getService(this, requestCode, commentReplyIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
	@Override
	protected final void setupTexts() {
		tickerText = getString(R.string.global_sending_commond);
		titleText = getString(R.string.global_sending_commond);
		contentText = "";
	}
	@Override
	protected final boolean handleError(String message){
		// The base sets errorText and the net-error flag; this method only adds the comment
		// failure ticker and title.
		boolean result=super.handleError(message);
		failTickerText = getString(R.string.global_commond_state_fail);
		failTitleText = getString(R.string.global_commond_state_fail);
		return result;
	}
	@Override
	protected final void setSuccessTexts() {
		successTickerText = getString(R.string.global_commond_state_success);
		// On success only the ticker has text; the title and content are blank.
		successContentText = "";
		successTitleText = "";
	}

	@Override
	protected final void setFailTexts() {
		netErrorTitleText = getString(R.string.global_net_error_commond_fail);
		failContentText = getString(R.string.global_commond_state_fail);
		retryText = getString(R.string.global_net_error_click_retry);
	}
	@Override
	protected final void finishService() {
		super.finishService();
		this.stopSelf();
	}

}
