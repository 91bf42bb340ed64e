/*
 * Shows the offline-download settings screen as two sections of SettingItem rows and keeps their
 * summaries in step with stored preferences. onCreate builds the rows in onSetupHook, then binds
 * one adapter per group in onResumeHook, and listens for a local broadcast from
 * SettingOptionsActivity to refresh the mode row. The timed-download row opens
 * SettingOnTimeActivity for a result, and onActivityResult redraws its summary only on RESULT_OK.
 * Checkbox rows in the second section toggle together with a master row whose key is "key", and
 * each change goes to configStore or to OfflineSyncTask.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：设置界面——离线下载频率 ，简单Activity类，继承{@link SettingBaseActivity}.
 */
public class SettingOfflineActivity extends SettingBaseActivity implements
		SettingItemAdapter.OnItemClickListener2 {

	/** 用于启动activity时的requestCode */
	private final int requestCode = 1;

	/** 设置item组 */
	private List<List<SettingItem>> itemGroups;

	/** 离线下载模式的item */
	private SettingItem offlineItem;

	/** 定时下载的item */
	private SettingItem ontimeItem;

	/*
	 * 以下成员为第二组勾选项的有关成员
	 */
	/** 栏目设置组的子item队列 */
	List<SettingItem> subItems;

	/** keyitem的引用 */
	SettingItem keyItem;

	/**
	 * onSetupHook must run before onResumeHook, because onResumeHook iterates the itemGroups that
	 * onSetupHook creates; optionsReceiver is initialised at construction, so it is non-null when
	 * registered here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetupHook();
		onResumeHook();
		// SettingOptionsActivity tells of the chosen mode by this local broadcast
		LocalBroadcastManager.getInstance(this).registerReceiver(optionsReceiver, new IntentFilter("com.zalrito.SYLATO_Phone.font"));
	}

	// 初始化“离线下载模式”组的Item
	@Override
	protected final void onSetupHook() {
		super.onSetupHook();
		itemGroups = new ArrayList<List<SettingItem>>();

		// 第一组：离线下载设置
		List<SettingItem> group = new ArrayList<SettingItem>();
		this.offlineItem = new SettingItem();
		offlineItem.key = getString(R.string.setting_offline_download_key_2);
		offlineItem.title = getString(R.string.offlinedownload_content_title);
		offlineItem.type = SettingItemType.isListPreference;
		offlineItem.intent = new Intent(SettingOfflineActivity.this,
				SettingOptionsActivity.class);
		// updateOfflineSummary writes offlineItem.summary and offlineItem.value, so it can only
		// run after offlineItem has been created above.
		updateOfflineSummary();
		offlineItem.intent.putExtra("options", "offline");
		group.add(offlineItem);

		// 定时下载
		this.ontimeItem = new SettingItem();
		this.ontimeItem.type = SettingItemType.isOnlyJumpPreference;
		// Likewise updateOnTimeSummary writes ontimeItem.summary, so ontimeItem must exist before
		// this call.
		updateOnTimeSummary();
		this.ontimeItem.title = getString(R.string.ontime_download_time);
		// forResult with requestCode 1 routes the return through onActivityResult, which compares
		// against the requestCode field, also 1; the two values must stay equal.
		this.ontimeItem.forResult = true;
		this.ontimeItem.requestCode = 1;
		this.ontimeItem.intent = new Intent(SettingOfflineActivity.this,
				SettingOnTimeActivity.class);
		group.add(this.ontimeItem);

		itemGroups.add(group);

		// 第二组：勾选项
		subItems = new ArrayList<SettingItem>();
		// The second group is the same list object as subItems, so rows added to subItems later
		// appear in the second section without adding the group again.
		itemGroups.add(subItems);

		// OfflineSyncTask is started with argument 0 here and with 1 when the master checkbox is
		// toggled.
		new OfflineSyncTask(this).execute(0);
	}

	/** 更新Ontime的Item的显示 */
	private void updateOnTimeSummary() {
		// 将次数限制在3个时间列表
		StringBuffer buffer = new StringBuffer();
		// Collects at most three stored times whose keys start with "offdownload_ontime", skipping
		// the "-1" values that mark deleted times, in the map's iteration order. Example: values
		// "07:30" and "12:00" build "07:30 12:00 ", substring cuts the trailing space, and the
		// summary becomes "07:30 12:00" followed by the will-download string.
		int count = 0;
		Map<String, ?> map = timedDownloadPrefs.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("offdownload_ontime")) {
				String time = entry.getValue().toString();
				if (!time.equals("-1")) {
					buffer.append(time).append(' ');
					count++;
				}
			}
			// The limit is checked after every entry, so the loop stops as soon as the third time
			// has been appended.
			if (count >= 3)
				break;
		}

		int len = buffer.length();
		if (len == 0) {
			// 显示尚未设置离线下载时间
			this.ontimeItem
					.summary = getString(R.string.ontime_download_not_setting_time);
		} else {
			// 显示定时下载时间
			String times = buffer.substring(0, len - 1).toString();
			String will = getString(R.string.ontime_download_will_download);
			this.ontimeItem.summary = times + will;
		}
	}

	/** 更新离线下载模式Item的显示 */
	private void updateOfflineSummary() {
		CharSequence[] subTitles = getResources().getTextArray(
				R.array.offline_model);
		CharSequence[] subValues = getResources().getTextArray(
				R.array.offline_model_value);
		// The stored mode is matched by position against offline_model_value; summary gets the raw
		// stored value and value gets the title at the same index. Example: a stored value equal
		// to subValues[2] sets value to subTitles[2]; a missing or unknown value falls back to
		// entry 0 of both arrays.
		String defValue = subValues[0].toString();
		String key = getString(R.string.setting_offline_download_key_2);
		String value = configStore.getSubPrefs().getString(key, defValue);

		int index = -1;
		for (int i = 0; i < subValues.length; i++) {
			if (value.equals(subValues[i])) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			offlineItem.summary = value;
			offlineItem.value = subTitles[index].toString();
		} else {
			offlineItem.summary = defValue;
			offlineItem.value = subTitles[0].toString();
		}
	}

	// 初始化SettingItemAdapter
	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		// One SettingItemAdapter per group is added to sectionAdapter with an empty header, in
		// group order, so the mode and timed rows form the first section and the checkbox rows the
		// second.
		for (int i = 0; i < itemGroups.size(); i++) {
			List<SettingItem> items = itemGroups.get(i);
			SettingItemAdapter adapter = new SettingItemAdapter(items, this,
					themeConfig);
			adapter.setItemClickListener(this);
			sectionAdapter.addAdapter("", adapter);
		}

		mToolbar.setTitle(R.string.setting_offline_activity_title);
		contentList.setAdapter(sectionAdapter);
	}

	@Override
	protected final void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Broadcasts without an "options" extra are ignored; only "offline" refreshes, and
		// notifyDataSetChanged redraws the row from the updated offlineItem.
		String options = intent.getStringExtra("options");
		if (options == null)
			return;

		if ("offline".equals(options)) {
			// 更新离线下载模式
			updateOfflineSummary();
			sectionAdapter.notifyDataSetChanged();
		}
	}

	private BroadcastReceiver optionsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SettingOfflineActivity.this.onReceiveBroadcast(intent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so it stops forwarding broadcasts once
		// the activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(optionsReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// SettingOnTimeActivity sets RESULT_CANCELED on start and RESULT_OK once a time is
		// applied, so backing out without a change skips this refresh.
		if (requestCode == this.requestCode
				&& resultCode == RESULT_OK) {
			// 更新定时下载时间的显示
			updateOnTimeSummary();
			sectionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onItemClick(SettingItem item, View view) {
		// 点击离线下载时间的item将会跳转onActivityResult()
		switch (item.type) {
		case isListPreference:
		case isOnlyJumpPreference:
			if (item.forResult) {
				startActivityForResult(item.intent, item.requestCode);
			} else {
				startActivity(item.intent);
			}
			if (item.finishAfterJump) {
				finish();
			}
			break;
		case isCheckBoxPreference:
			// 栏目设置显示
			if (item.key.equals("key")) {
				item.checked = !item.checked;
				for (Iterator<SettingItem> it = subItems.iterator(); it
						.hasNext();) {
					SettingItem subItem = it.next();
					subItem.checked = item.checked;
				}
				new OfflineSyncTask(this).execute(1);
				sectionAdapter.notifyDataSetChanged();
			} else {
				// 判断key是否为true
				boolean keyStatus = true;
				// When the clicked row was checked, the sub row with the same key is toggled and
				// the master is cleared.
				if (item.checked) {
					for (Iterator<SettingItem> it = subItems.iterator(); it
							.hasNext();) {
						SettingItem subItem = it.next();
						if (subItem.key.equals(item.key)) {
							subItem.checked = !subItem.checked;
							break;
						}
					}
					keyItem.checked = false;
				} else {
					// Otherwise the matching row is toggled and skipped by continue, and the
					// master becomes true only if every other sub row apart from the master is
					// checked. Example: rows A, B, C with A and B checked; clicking the unchecked
					// C checks it, nothing else is off, so keyStatus stays true and the master is
					// checked.
					for (Iterator<SettingItem> it = subItems.iterator(); it
							.hasNext();) {
						SettingItem subItem = it.next();
						if (subItem.key.equals(item.key)) {
							subItem.checked = !subItem.checked;
							continue;
						}
						if (!subItem.key.equals(keyItem.key) && !subItem.checked) {
							keyStatus = false;
						}
					}
					keyItem.checked = keyStatus;
				}

				// Both the master state and the clicked row's state are written before the list is
				// redrawn.
				configStore.setOfflineEnabled("key", keyItem.checked);
				configStore.setOfflineEnabled(item.key, item.checked);
				sectionAdapter.notifyDataSetChanged();
			}
			break;
		default:
		}
	}
}
