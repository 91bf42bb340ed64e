/*
 * Runs either mode off the main thread, chosen by the first parameter. Mode 1 writes each row's
 * checked flag through configStore.setOfflineEnabled and returns null; any other value builds the
 * rows. onPostExecute swaps the built rows into subItems and keeps the first as keyItem. A null
 * list, from mode 1 or a gone activity, leaves the screen alone.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline screen's channel group: 0 loads the subscribed channels, each with its offline switch,
 * under the all-channels row (key "key", AppSettings2's global offline switch); 1 stores every row's
 * switch after the all-channels row was toggled.
 */
class OfflineSyncTask extends AsyncTask<Integer, Void, List<SettingItem>> {
	/**
	 * Weak so a task finishing after the screen closed neither keeps it alive nor touches it.
	 */
	private final WeakReference<SettingOfflineActivity> owner;

	OfflineSyncTask(SettingOfflineActivity activity) {
		this.owner = new WeakReference<SettingOfflineActivity>(activity);
	}

	@Override
	protected List<SettingItem> doInBackground(Integer... modes) {
		SettingOfflineActivity activity = owner.get();
		if (activity == null) {
			return null;
		}
		if (modes[0] == 1) {
			// Works on a copy of subItems rather than the live list the screen holds.
			for (SettingItem item : new ArrayList<SettingItem>(activity.subItems)) {
				activity.configStore.setOfflineEnabled(item.key, item.checked);
			}
			return null;
		}
		List<SettingItem> items = new ArrayList<SettingItem>();
		SettingItem all = new SettingItem();
		all.key = "key";
		all.type = SettingItem.SettingItemType.isCheckBoxPreference;
		all.title = activity.getString(R.string.offdownload_btn_text);
		// The all-channels row reads the same store as the channel rows, under the literal key
		// "key".
		all.checked = activity.configStore.isOfflineEnabled("key");
		items.add(all);
		List<AppGetBlockResult> blocks = BlockManager.getInstance().getBlockResults();
		if (blocks != null) {
			for (AppGetBlockResult block : blocks) {
				ChannelModel channel = block.getmChannel();
				SettingItem item = new SettingItem();
				item.key = channel.getPk();
				item.type = SettingItem.SettingItemType.isCheckBoxPreference;
				item.title = channel.getTitle();
				// With the all-channels switch on, every channel row shows checked whatever its
				// own stored flag, so a channel stored off still appears on.
				item.checked = all.checked || activity.configStore.isOfflineEnabled(channel.getPk());
				items.add(item);
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<SettingItem> items) {
		SettingOfflineActivity activity = owner.get();
		if (activity == null || items == null) {
			return;
		}
		activity.subItems.clear();
		activity.subItems.addAll(items);
		// Index 0 is the all-channels row, added before any channel, so the built list is never
		// empty here.
		activity.keyItem = items.get(0);
		activity.sectionAdapter.notifyDataSetChanged();
	}
}
