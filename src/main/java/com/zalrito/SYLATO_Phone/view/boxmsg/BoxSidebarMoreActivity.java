/*
 * Builds a bare ListView over a messages list that it shares with SidebarAdapter. It then starts
 * MessagesTask, which fetches the timeline off the main thread and appends it. The task holds the
 * activity weakly and is cancelled in onDestroy. onPostExecute returns early when the activity is
 * gone or finishing. Without a signed-in user, the task returns null and the list stays empty.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarSnsModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * All of the signed-in reader's friend messages, opened from the side menu's "more" row; the
 * back key slides it out again.
 */
public class BoxSidebarMoreActivity extends Activity {
	/**
	 * The adapter keeps this same list, so appending here and then notifying is enough to show new
	 * rows.
	 */
	private final ArrayList<BoxSidebarBaseModel> messages = new ArrayList<BoxSidebarBaseModel>();
	private SidebarAdapter adapter;
	private MessagesTask messagesTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new SidebarAdapter(this, messages);
		list.setAdapter(adapter);
		setContentView(list);
		messagesTask = new MessagesTask(this);
		messagesTask.execute();
	}

	@Override
	protected void onDestroy() {
		if (messagesTask != null) {
			// cancel(true) interrupts the background thread, and AsyncTask then skips
			// onPostExecute.
			messagesTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every finish, so this slide-out animation replaces the default transition.
		overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
	}

	private static class MessagesTask extends AsyncTask<Void, Void, SnsMessageTimelineResult> {
		/**
		 * The weak reference lets a destroyed activity be collected while the request is still
		 * running.
		 */
		private final WeakReference<BoxSidebarMoreActivity> activityRef;

		MessagesTask(BoxSidebarMoreActivity activity) {
			this.activityRef = new WeakReference<BoxSidebarMoreActivity>(activity);
		}

		@Override
		protected SnsMessageTimelineResult doInBackground(Void... params) {
			BoxSidebarMoreActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}
			SnsUserModel user = SnsUserStore.getSnsUser(activity);
			if (user == null) {
				return null;
			}
			// The URL and the user id are read on the background thread, just before the request
			// is made.
			String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_messages_timeline_url();
			return SnsApiService.getInstance().getMessageTimeline(url, user.getUid());
		}

		@Override
		protected void onPostExecute(SnsMessageTimelineResult result) {
			BoxSidebarMoreActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// A null result leaves the list unchanged; otherwise rows are appended to whatever the
			// list already holds.
			if (result != null) {
				for (SnsMessageModel message : result.getMsgs()) {
					BoxSidebarSnsModel model = new BoxSidebarSnsModel();
					model.setSnsMessageModel(message);
					activity.messages.add(model);
				}
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
