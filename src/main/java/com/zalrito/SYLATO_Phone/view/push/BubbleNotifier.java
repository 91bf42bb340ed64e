/*
 * Fetches bubble messages from a server on a background AsyncTask and turns the first
 * discussion-interaction message into a system notification that opens FakePushActivity.
 * fetchBubbleMessages starts a BubbleFetchTask. Its doInBackground reads the discussion message
 * URL from SnsApiService and requests it with the push parameters. Its onPostExecute runs on the
 * main thread, picks the message and calls showThemeMessageNotification. The singleton is built
 * eagerly in its static field, so the null check in getInstance only matters if that field is
 * later cleared.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BubbleNotifier {
	//单例模式
	private static BubbleNotifier instance = new BubbleNotifier();
	public static BubbleNotifier getInstance() {
		if(instance == null) {
			instance = new BubbleNotifier();
		}
		return instance;
	}
	public BubbleNotifier() {}
	
	/**
	 * Three hours in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000.
	 */
	final long intervalMillis = 3 * 60 * 60 * 1000L;

	public void clearNotification(Context context) {
        NetworkUtils.isNetworkConnected(context);
	}

	public void fetchBubbleMessages(Context context) {
		// execute() is called with no arguments, so the varargs array reaching doInBackground is
		// empty and the task works from the context held in its own field.
		new BubbleFetchTask(context).execute();
	}

	/**
	 * Returns with no effect on a null context; the ticker and the body are both
	 * get_unread_theme_message formatted with the message text, under the pull_message_title
	 * title.
	 */
	private void showThemeMessageNotification(Context context, String text) {
		if(context == null){
			return;
		}
		String ticker = context.getString(R.string.get_unread_theme_message, text);
        // Whether the app was on top when the notification was built is stored as the isAppStart
        // extra, not re-checked when the user taps.
        boolean isAppOnTopOfScreen = SystemUtils2.isAppOnTop(context);
        AppSettings appSettings=AppSettings.getInstance(context);
        // The push.isFromPush flag is set as soon as the notification is built, before any tap.
        appSettings.saveBooleanByKey("push.isFromPush",true);
		Intent bubbleIntent = new Intent();
		bubbleIntent.setClass(context, FakePushActivity.class);
		// NEW_TASK is required because the context here is the application context, not an
		// Activity.
		bubbleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle paramBundle = new Bundle();
		paramBundle.putBoolean("isAppStart",isAppOnTopOfScreen);
		paramBundle.putBoolean("isPush",true);
		paramBundle.putBoolean("isThemeMessage", true);
		bubbleIntent.putExtras(paramBundle);
		// With a fixed request code and FLAG_UPDATE_CURRENT, a new notification updates the extras
		// of the existing PendingIntent rather than creating a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 223640, bubbleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String title = context.getString(R.string.pull_message_title);
		text = context.getString(R.string.get_unread_theme_message, text);
		// A fixed notification id makes a later theme-message notification replace the earlier one
		// instead of stacking.
		NotificationHelper.showNotification(context, 305359256, ticker, title, text, contentIntent, false);

		NotificationHelper.showNotification(context, 305359256, ticker, title, text, contentIntent, false);
	}

	/**
	 * Non-static inner class, so each task holds a reference to its BubbleNotifier.
	 */
	class BubbleFetchTask extends AsyncTask<Context, Object, AppMessageBubbleResult> {
		private Context context;

		public BubbleFetchTask(Context context) {
			super();
			// Only the application context is kept, so a passed Activity is not held while the
			// request runs; a null context stays null, and doInBackground and loadMessages then
			// return null.
			this.context = context == null ? null : context.getApplicationContext();
		}

		@Override
		protected AppMessageBubbleResult doInBackground(Context... params) {
			if (context == null) {
				return null;
			} else {
				return loadMessages(params);
			}
		}

        @Override
		protected void onPostExecute(AppMessageBubbleResult result) {
			showBubbleMessages(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected AppMessageBubbleResult loadMessages(Context... params) {
			if (context == null) {
				return null;
			} else {
				String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscussion_message_url();
				return requestBubbleMessages(url);
			}
		}

		/**
		 * The result object is created before the network check, so when offline it is returned
		 * without any service data filled in.
		 */
		private AppMessageBubbleResult requestBubbleMessages(String url) {
			HashMap<String, String> params = new HashMap<>();
			params = ApiParamsUtils.getPushParams(context);
			AppMessageBubbleResult result = new AppMessageBubbleResult();
			if (NetworkUtils.isNetworkConnected(context)) {
				ApiResult apiResult = ApiClient.getInstance().fetchWithParams(url, params);
				result.fillWithWebServiceResult(apiResult);
				// The data JSON is parsed into messages only when the service result reports a
				// normal state.
				if (result.isNormal()) {
					result.fillWithJSONObject(apiResult.getDataJson());
				}
			}
			return result;
		}

		protected void showBubbleMessages(AppMessageBubbleResult result) {
			super.onPostExecute(result);
			// A null context, a null result or a non-normal result all end here without a
			// notification.
			if (context == null || result == null || !result.isNormal()) {
				return;
			}
			ArrayList<MessageBubbleModel> messageMList = result.getMessages();
			if(messageMList == null){
				return;
			}
			for (MessageBubbleModel m : messageMList) {
				// Comparing key.equals(type) skips a message whose type is null rather than
				// throwing.
				if (!MessageBubbleType.PT_DISCUSSION_INTERACTION.getKey().equals(m.getType())) {
					continue;
				}
				dismissBubble(context);
				showThemeMessageNotification(context, m.getShow_type_info().getText());
				// At most one notification per fetch: for messages [other, interaction A,
				// interaction B] only A's text is shown.
				break;
			}
		}
	}

	public void dismissBubble(Context context) {

	}

}
