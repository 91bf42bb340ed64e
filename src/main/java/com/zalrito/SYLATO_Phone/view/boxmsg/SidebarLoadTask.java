/*
 * Loads the side menu in three steps and hands the results over through the SidebarListener.
 * onPreExecute shows the menu's loading state. doInBackground fills the promotion, item, user and
 * URL fields on a background thread. onPostExecute passes all of them, with the success flag, on
 * the main thread. setListener has to be called before execute, because onPreExecute reads the
 * listener. Messages come first in items and hotspots follow, which is the order SidebarAdapter
 * groups into sections.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppHotspotResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarHotspotModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarSnsModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.ArrayList;

/**
 * Loads the side menu: the header's promotions (the cached ones when the server fails), the signed-in
 * reader's unread friend messages and, unless loginOnly, the hotspots; then hands them to the menu.
 * success is false when a request failed.
 */
public class SidebarLoadTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final boolean loginOnly;
	private SidebarListener listener;
	private ArrayList<BoxSidebarBaseModel> promotions;
	private ArrayList<BoxSidebarBaseModel> items;
	private SnsUserModel userModel;
	private ChannelUrlModel urlModel;

	public SidebarLoadTask(Context context, boolean loginOnly) {
		// Keeps the application context, so the task holds no activity while it runs.
		this.context = context.getApplicationContext();
		this.loginOnly = loginOnly;
	}

	public final void setListener(SidebarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.showLoading();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success = true;
		PromotionService service = new PromotionService(context);
		AppPromoteResult promoteResult = service.fetchSidebarPromote();
		// A failed fetch marks the load unsuccessful but still falls back to the cached
		// promotions.
		if (promoteResult == null || !promoteResult.isNormal()) {
			success = false;
			promoteResult = service.getCachedSidebarPromote();
		}
		// If neither the fetch nor the cache gives a normal result, promotions and urlModel stay
		// null and are passed on as null.
		if (promoteResult != null && promoteResult.isNormal()) {
			urlModel = promoteResult.getInfo();
			promotions = new ArrayList<BoxSidebarBaseModel>();
			for (RecommendItemModel item : promoteResult.getPromotions()) {
				BoxSidebarPromoteModel model = new BoxSidebarPromoteModel();
				model.setRecommendItemModel(item);
				promotions.add(model);
			}
		}
		// items is set to a new list on every run, even when every request fails.
		items = new ArrayList<BoxSidebarBaseModel>();
		userModel = SnsUserStore.getSnsUser(context);
		// Without a signed-in user, no messages are fetched and success is not affected.
		if (userModel != null) {
			String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_messages_sidebar_unread_list_url();
			SnsMessageTimelineResult timeline = SnsApiService.getInstance().getMessageTimeline(url, userModel.getUid());
			if (timeline == null) {
				success = false;
			} else {
				BoxSidebarBaseModel last = null;
				for (SnsMessageModel message : timeline.getMsgs()) {
					BoxSidebarSnsModel model = new BoxSidebarSnsModel();
					model.setSnsMessageModel(message);
					items.add(model);
					last = model;
				}
				// Only the final message is marked, so the adapter shows the more link once; an
				// empty timeline marks nothing.
				if (last != null) {
					last.setTheTypeEnd(true);
				}
			}
		}
		if (!loginOnly) {
			AppHotspotResult hotspots = service.fetchHotspot();
			// A null list counts as a failure, the same as a result that is not normal.
			if (hotspots != null && hotspots.isNormal() && hotspots.getList() != null) {
				for (RecommendItemModel item : hotspots.getList()) {
					BoxSidebarHotspotModel model = new BoxSidebarHotspotModel();
					model.setRecommendItemModel(item);
					items.add(model);
				}
			} else {
				success = false;
			}
		}
		// Cached promotions together with good messages and hotspots still return false, because
		// the first fetch failed.
		return success;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (listener != null) {
			listener.updateSidebar(promotions, items, userModel, urlModel, success);
		}
	}
}
