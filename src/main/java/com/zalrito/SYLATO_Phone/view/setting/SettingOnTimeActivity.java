/*
 * Lists the stored timed-download times under an add row and lets the user add, change or delete
 * them through a TimePickerDialog. Each time is a SettingItem in timeItems keyed
 * "offdownload_ontime" plus a number; the static helpers change that list, write the value to
 * timedDownloadPrefs, redraw, and schedule an alarm through applyDownloadTime. The dialog's button
 * listeners receive this activity, a mode and a key. Because applyDownloadTime sets RESULT_OK over
 * the RESULT_CANCELED set in onCreate, the caller learns whether any time was applied.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;
import com.zalrito.SYLATO_Phone.view.offilinedownload.DownloadBroadcastReceiverOnTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 类描述：设置界面——定时下载周期和时间显示
 */
public class SettingOnTimeActivity extends SettingBaseActivity implements SettingItemAdapter.OnItemClickListener2 {

	/** 标识对话框模式的常量 */
	final int modeOther = 1, modeAdd = 2, modeDelete = 4, modeUpdate = 3;
	
	/** 时间选择器监听	 */
	TimePickListener timeListener = null;
	
	/** timePicker */
	TimePickerDialog timePicker;
	
	/** 表示更改了定时更新的时间 */
	boolean timeChanged = false;
	
	/** 时间item的队列 */
	List<SettingItem> timeItems;
	
	/** 定时下载radioGroup */
	private List<List<SettingItem>> itemGroups;

	/** 将时和分格式化为 HH:mm */
	static String formatTime(int hour, int minute) {
		// One-digit parts get a leading zero: hour 9 and minute 5 give "09:05", while hour 14 and
		// minute 30 give "14:30".
		String hourText = "" + hour;
		String minuteText = "" + minute;
		return (hourText.length() == 1 ? "0" + hourText : hourText) + ":"
				+ (minuteText.length() == 1 ? "0" + minuteText : minuteText);
	}

	/** 添加一个定时下载时间 */
	static void addTime(SettingOnTimeActivity activity, String key, String time) {
		// The new row is appended after the existing rows, stored under the same key, and
		// scheduled.
		SettingItem item = new SettingItem();
		item.key = key;
		item.type = SettingItemType.isSimpleDialogPreference;
		item.title = time;
		activity.timeItems.add(item);
		activity.timedDownloadPrefs.saveString(key, time);
		activity.sectionAdapter.notifyDataSetChanged();
		activity.applyDownloadTime(key, time);
	}

	/** 是否已存在相同的时间 */
	static boolean containsTime(SettingOnTimeActivity activity, String time) {
		// Compares against row titles, which hold the time text; the add row's title is its label
		// string.
		for (SettingItem item : activity.timeItems) {
			if (time.equals(item.title)) {
				return true;
			}
		}
		return false;
	}

	/** 删除一个定时下载时间 */
	static void removeTime(SettingOnTimeActivity activity, String key) {
		// Deleting stores "-1" instead of dropping the key, so the key stays in timedDownloadPrefs
		// where nextTimeId still sees it, while onSetupHook and SettingOfflineActivity skip "-1"
		// values; the "-1" is also passed to scheduleAlarm.
		int index = activity.indexOfTime(key);
		if (index != -1) {
			activity.timeItems.remove(index);
			activity.sectionAdapter.notifyDataSetChanged();
			activity.timedDownloadPrefs.saveString(key, "-1");
			activity.applyDownloadTime(key, "-1");
		}
	}

	/** 更新一个定时下载时间, 找不到对应的键时返回false */
	static boolean updateTime(SettingOnTimeActivity activity, String key, String time) {
		int index = activity.indexOfTime(key);
		if (index == -1) {
			return false;
		}
		// Removing and re-inserting at the same index keeps the row in its place in the list.
		SettingItem item = activity.timeItems.remove(index);
		item.title = time;
		activity.timeItems.add(index, item);
		activity.sectionAdapter.notifyDataSetChanged();
		activity.timedDownloadPrefs.saveString(key, time);
		activity.applyDownloadTime(key, time);
		return true;
	}

	/** 得到下一个定时下载时间的键 */
	static String nextTimeKey(SettingOnTimeActivity activity) {
		// Example: if nextTimeId returns 4, the key is "offdownload_ontime4".
		return "offdownload_ontime" + activity.nextTimeId();
	}

	static void showAddSameTimeTip(SettingOnTimeActivity activity) {
		activity.showToastTip(R.string.ontime_download_same_time_onadd_notice, 80);
	}

	static void showUpdateSameTimeTip(SettingOnTimeActivity activity) {
		activity.showToastTip(R.string.ontime_download_same_time_onupdate_notice, 80);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as RESULT_CANCELED so that leaving without applying a time gives
		// SettingOfflineActivity no reason to refresh.
		setResult(RESULT_CANCELED);
		onSetupHook();
		onResumeHook();
	}

	@Override
	protected final void onSetupHook() {
		super.onSetupHook();
		this.itemGroups = new ArrayList<List<SettingItem>>();
		this.timeItems = new ArrayList<SettingItem>();
		
		// 添加时间的item
		SettingItem item = new SettingItem();
		// The add row goes in first, so it heads the list ahead of all stored times.
		item.key = "addoffdownload";
		item.type = SettingItemType.isSimpleDialogPreference;
		// 提示文字
		item.summary = getString(R.string.ontime_download_notice); 
		item.title = getString(R.string.ontime_download_addtime);
		timeItems.add(item);
		
		Map<String, ?> map = timedDownloadPrefs.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue().toString();
			// Only keys with the time prefix and a value other than "-1" become rows, in the map's
			// iteration order.
			if (key.startsWith("offdownload_ontime") && !"-1".equals(value)) {
				SettingItem timeItem = new SettingItem();
				timeItem.key = key; // 数据存取的键
				timeItem.type = SettingItemType.isSimpleDialogPreference; // 类型
				timeItem.title = value; // 标题(时间)
				timeItems.add(timeItem);
			}
		}
		this.itemGroups.add(timeItems);
	}

	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		for (int i = 0; i < this.itemGroups.size(); ++i) {
			List<SettingItem> items = this.itemGroups.get(i);
			SettingItemAdapter adapter = new SettingItemAdapter(items, this, themeConfig);
			adapter.setItemClickListener(this);
			this.sectionAdapter.addAdapter("", adapter);
		}
		mToolbar.setTitle(R.string.ontime_download_time);
		contentList.setAdapter(sectionAdapter);
	}

	@Override
	public final void onItemClick(SettingItem item, View view) {
		// The add row opens the picker at the current time plus one minute; Calendar carries the
		// overflow, so 23:59 becomes 00:00.
		if(item.key.equals("addoffdownload")){
			//添加新的时间
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, 1);
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int minute = calendar.get(Calendar.MINUTE);
			showTimeDialog(R.string.ontime_download_setting_time,
				R.string.ontime_download_cancel, hour, minute, modeAdd, "");
		}else{
			//更新或者删除一个时间
			String timeString = item.title;
			// Any other row's title is split on ":", so "07:30" gives hour 7 and minute 30, and
			// the dialog opens in modeDelete with that row's key.
			String time[] = timeString.split(":");
			if (time == null || time.length == 0)
				return;
			int hour = Integer.valueOf(time[0]).intValue();
			int minute = Integer.valueOf(time[1]).intValue();
			showTimeDialog(-1, R.string.ontime_download_delet, hour, minute, modeDelete, item.key);
		}
	}
	
	/**
	 * 创建并显示TimePickerDialog对话框
	 * @param titleId  Title的字符串资源, -1表示不设置
	 * @param neutralId  第二个按钮的字符串资源
	 * @param hour  小时
	 * @param minute  分钟
	 * @param mode  打开对话框的模式
	 * @param key  当前操作的键
	 */
	private void showTimeDialog(int titleId, int neutralId, int hour, int minute, int mode, String key) {
		// A new listener and dialog are made on each call; the positive button gets a
		// TimeConfirmListener and the second button a TimeDeleteListener, each with the mode and
		// key, and the delete listener also gets the opening hour and minute.
		timeListener = new TimePickListener(this);
		//创建TimePickerDialog
		timePicker = new TimePickerDialog(this, timeListener, hour, minute, true);
		//确定时间
		timePicker.setButton(getString(R.string.ontime_download_ok), 
				new TimeConfirmListener(this, mode, key));
		//取消或删除该时间
		timePicker.setButton2(getString(neutralId), 
				new TimeDeleteListener(this, mode, key, hour, minute));
		if (titleId != -1) {
			timePicker.setTitle(titleId);
		}
		timePicker.show();
	}
	
	/**
	 * 得到下一个自动下载时间编号
	 */
	final int nextTimeId() {
		// Takes the key ranked highest by TimeKeyComparator; if it has the prefix, the part after
		// its 18 characters is parsed and incremented, so "offdownload_ontime4" gives 5. An empty
		// store, a top key without the prefix or an unparsable suffix all give 1.
		String lastKey = null;
		try {
			Map<String, ?> map = timedDownloadPrefs.getAll();
			if (map == null || map.isEmpty())
				return 1;
			lastKey = Collections.max(map.keySet(), new TimeKeyComparator(this));
			if (lastKey != null && lastKey.startsWith("offdownload_ontime"))
				return Integer.valueOf(lastKey.substring(18)).intValue() + 1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 得到指定时间的索引, 找不到时返回-1
	 */
	private int indexOfTime(String key) {
		// Linear search by key over timeItems, including the add row.
		for (int i = 0; i < timeItems.size(); ++i) {
			if (key.equals(timeItems.get(i).key))
				return i;
		}
		return -1;
	}
	
	/**
	 * 作用定时下载
	 * @param key
	 * @param value
	 */
	final void applyDownloadTime(String key, String value) {
		// The numeric id after the 18-character prefix goes to scheduleAlarm together with the
		// time or "-1", and RESULT_OK marks that a change was applied.
		final Context context = getApplicationContext();
		DownloadBroadcastReceiverOnTime.scheduleAlarm(context, value, 
				Integer.valueOf(key.substring(18)));
		setResult(RESULT_OK);
	}

}
