/*
 * Sends a private message to one user through AppService and reports progress and outcome with
 * notifications from NotifyShareTask. The base class's execute calls parseParams first, which
 * copies the recipient, user, text and account key out of a PrivateMessageBuilder and loads the
 * notification strings. Then runTask makes the blocking send, and onResult turns the ApiResult
 * into a success or failure notification. The message text is stored in AppSettings under
 * "PrivateMessage" before sending and is cleared only after a success, so it is still there after
 * any failure.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.AudioPlayer;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.builder.PrivateMessageBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送私信
 */
public class DirectMessageTask extends NotifyShareTask<ApiResult> {
	private Context appContext = null;
	private boolean noBundle = false;

	private String recipient = null;
	private String message = null;

	private String userName = null;
	private String userId = null;
	private String accountPk;
	/**
	 * Kept after parseParams so onResult can rebuild the argument bundle from it.
	 */
	private PrivateMessageBuilder moBuilder;

	private final static String TAG = "f";

	public DirectMessageTask(Context context, boolean canIgnoreOldBundle,
			Intent intent) {
		super(context, intent);
		this.appContext = context;
		this.noBundle = canIgnoreOldBundle;
	}
	
	@Override
	protected ApiResult runTask() {
		AppSettings.getInstance(appContext).saveString("PrivateMessage",
				message);
		HashMap<String, String> params = ApiParamsUtils.getDefaultParams(appContext);
		params.put("user_id", userId);
		params.put("user_name", userName);
		params.put("content", message);
		// Entries from the bound social account are added last, so they replace any default or
		// message key of the same name.
		Map<String,String> socialParams = SocialAccountUtils.getSocialParamsByPk(appContext, accountPk);
		for (String s : socialParams.keySet()) {
			params.put(s, socialParams.get(s));
		}
		return AppService.getInstance().sendOutDirectMessage(recipient, params);
	}

	@Override
	protected void parseParams(Bundle arguments) {
		Bundle params = arguments;
		moBuilder = new PrivateMessageBuilder();
		moBuilder.parse(params);
		this.recipient = moBuilder.getPostUrl();
		this.userName = moBuilder.getName();
		this.userId = moBuilder.getPk();
		this.message = moBuilder.getMessage();
		this.accountPk = moBuilder.getSnsPk();
		loadStrings(appContext);
	}

	private void loadStrings(Context appContext) {
		startTicker = appContext.getString(R.string.weibo_sending_letter);
		startTitle = appContext.getString(R.string.weibo_sending_letter);
		startText = "";

		// failText is not set here; onResult always fills it through applyFailText just before
		// showFailNotification.
		failTicker = appContext.getString(R.string.weibo_send_state_fail);
		failTitle = appContext.getString(R.string.weibo_send_state_fail);

		successTicker = appContext.getString(R.string.weibo_send_state_success);
		successTitle = "";
		successText = "";

		netErrorTicker = appContext.getString(R.string.global_net_error_send_fail);
		netErrorTitle = appContext.getString(R.string.weibo_send_state_fail);
		netErrorText = appContext.getString(R.string.global_net_error_click_retry);
	}

	@Override
	protected void onResult(ApiResult result) {
		// A null result ends the task with no further notification.
		if (result != null) {
			Bundle params = null;
			// With canIgnoreOldBundle set, null is passed instead of the rebuilt arguments.
			if (!noBundle) {
				params = moBuilder.build();
			}
			// Runs for every non-null result, before the status check, so it is also called on
			// success.
			boolean outDate = ShareBindingHelper.handleOutDateResult(result,
					appContext, params);

			if (result.getStatusCode() == 1) {
				// 广播发送成功
				broadcastState(3, userId);
				AppSettings.getInstance(appContext).saveString("PrivateMessage",
						null);
				showSuccessNotification();
				AudioPlayer mAudioPlayer = new AudioPlayer(appContext);
				mAudioPlayer.loadResource(R.raw.sharedforwarded);
				mAudioPlayer.play();
			} else {
				// An outdated binding or a result without a message removes the fail notification
				// slot instead of showing a failure.
				if (outDate || result.getMessage() == null) {
					clearNotification();
				} else {
					boolean isNetError = applyFailText(result.getMessage());
					showFailNotification();
					// A network error stays visible so its retry intent can be tapped. Any other
					// failure is cleared after 5 seconds by a one-shot Timer, whose thread ends
					// when run cancels it.
					if (!isNetError) {
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								clearNotification();
								timer.cancel();
							}
						}, 5000);
					}
				}
			}

		}
	}

	/**
	 * Broadcasts the given state and pk as extras under a fixed action string; onResult sends
	 * state 3 with the recipient's user id after a success.
	 */
	private void broadcastState(int state, String pk) {
		Intent intent = new Intent();
		intent.setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
		intent.putExtra("state", state);
		intent.putExtra("pk", pk);
		appContext.sendBroadcast(intent);
	}
}
