/*
 * Builds a list dialog that works in one of two modes, chosen by the "flag" argument. In mode 1 it
 * offers the offline image options and stores the picked value under "hasPic". In any other mode
 * it lists an "add time" header row and the scheduled download times kept as
 * "offdownload_ontime<N>" entries in the "offdownloadontime" prefs. Tapping the header opens a
 * time picker that adds a time. Tapping an existing time opens a picker whose positive button
 * updates the time and whose negative button deletes it. Every add, update or delete writes the
 * prefs, hands the time to DownloadBroadcastReceiverOnTime and posts a ValueEvent, so
 * OfflineHeaderView refreshes its rows. A deleted time is kept as "-1" instead of being removed,
 * and both readers skip that value.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ValueEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 选择列表dialog，两种模式：离线图片模式选择，定时下载时间设置

 */

public class OfflineSetingFragment extends FixedDialogFragment implements View.OnClickListener, ListView.OnItemClickListener {
	private View contentView;
	private ListView listView;
	protected AppSettings2 preferenceStore;
	protected KeyValuePrefs offlineSettings;
	private DownloadListAdapter adapter;
	private List<DownloadItem> items;
	/**
	 * Read from the "flag" argument in initItems; it defaults to modeSelect.
	 */
	private int dialogMode = 1;
	/**
	 * modeSelect doubles as the TimeSetHandler mode meaning "remove"; modeUpdate means edit,
	 * modeDelete is what showTimePicker receives for an existing row, and a handler mode of -1
	 * means add.
	 */
	final int modeSelect = 1;
	final int modeTime = 2;
	final int modeDelete = 4;
	final int modeUpdate = 3;
	private TimePickerDialog timePicker;
	
	private TimeSetHandler timeSetHandler=null;
	boolean timeSetSuppressed=false;
	
	/**
	 * The flag is put in the arguments Bundle, so the fragment rebuilds itself in the same mode.
	 */
	public static OfflineSetingFragment newInstance(int flag) {
		OfflineSetingFragment frag = new OfflineSetingFragment();
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Sets a fixed width from a dimension resource and a wrap-content height; getDialog() is
		// available here because onCreateDialog has already run.
		getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.offlinedown_setting_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_listview_layout, null);
		
		// This order matters: initItems reads the stores set up by initViews, and setupList wraps
		// the list that initItems fills.
		this.initViews();
		this.initItems();
		this.setupList();
		float left = contentView.getLeft();
		float top = contentView.getTop();
		float right = contentView.getRight();
		float bottom = contentView.getBottom();
		// The same radius, in pixels, is used for all eight values: an x and a y radius for each
		// of the four corners.
		float round = 5;
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { round, round, round, round, round, round,
                round, round }, new RectF(left, top, right, bottom), null));
		shapeDrawable.setPadding(1, 1, 1, 1);
		if (PersonalizeSettings.isNightMode(getContext())) {
			listView.setDivider(getResources().getDrawable(R.drawable.divider_soild_line_night));
			shapeDrawable.getPaint().setColor(getResources().getColor(R.color.offdownload_backcolor_night));
			contentView.setBackgroundColor(getResources().getColor(R.color.offdownload_backcolor_night));
		} else {
			listView.setDivider(getResources().getDrawable(R.drawable.divider_soild_line));
			shapeDrawable.getPaint().setColor(getResources().getColor(R.color.offdownload_backcolor));
			contentView.setBackgroundColor(getResources().getColor(R.color.offdownload_backcolor));
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			contentView.setBackground(shapeDrawable);
		} else {
			contentView.setBackgroundDrawable(shapeDrawable);
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(contentView);
		return builder.create();
	}
	
	private void initViews() {
		listView = (ListView)contentView.findViewById(R.id.simple_listview);
		preferenceStore = AppSettings2.getInstance(getActivity());
		offlineSettings = new KeyValuePrefs(getActivity(), "offdownloadontime");
	}
	
	private void initItems() {
		// Any flag other than modeSelect loads the time list, including modeTime.
		dialogMode = getArguments().getInt("flag", 1);
		items = new ArrayList<DownloadItem>();
		if (dialogMode == modeSelect) {
			loadModelItems();
		} else {
			loadTimeItems();
		}
	}
	
	private void setupList() {
		
		adapter = new DownloadListAdapter(getActivity(), items);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.sylato_list_divider_height));
	}
	
	/**
	 * The option titles and stored values come from two parallel arrays. A missing "hasPic" entry
	 * defaults to the first value, so that option starts checked.
	 */
	private void loadModelItems() {
		CharSequence[] titles = getResources().getTextArray(R.array.offline_model);
		CharSequence[] subtitles = getResources().getTextArray(R.array.offline_model_value);
		String defVlaue = subtitles[0].toString();
		SharedPreferences sp = this.preferenceStore.getSubPrefs();
		String value = sp.getString("hasPic", defVlaue);
		for (int i = 0; i < subtitles.length; i++) {
			DownloadItem item = new DownloadItem();
			item.setState(2);
			item.setTitle(titles[i].toString());
			item.setSubtitle(subtitles[i].toString());
			item.setType("hasPic");
			if (value.equals(subtitles[i])) {
				item.setChecked(true);
			}
			items.add(item);
		}
	}
	
	/**
	 * Row 0 is always the "add time" header with type "time". Each following row carries its pref
	 * key as its type and its "HH:mm" text as its title.
	 */
	private void loadTimeItems() {
		DownloadItem head = new DownloadItem();
		head.setType("time");
		head.setState(2);
		
		head.setSubtitle(getString(R.string.ontime_download_notice));
		head.setTitle(getString(R.string.ontime_download_addtime));
		items.add(head);
		
		for (Map.Entry<String, ?> entry : offlineSettings.getAll().entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue().toString();
			if (key.startsWith("offdownload_ontime")) {
				if(!"-1".equals(value)){
					DownloadItem item = new DownloadItem();
					item.setType(key);
					item.setState(2);
					item.setTitle(value);
					items.add(item);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		//不做点击处理
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases the adapter, clears the rows and closes an open picker, so nothing outlives the
		// detached fragment.
		if (adapter != null) {
			adapter.release();
		}
		if (items != null) {
			items.clear();
		}
		if (timePicker != null) {
			timePicker.dismiss();;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (items == null) {
			return;
		}
		
		DownloadItem item = items.get(position);
		
		// Works like a radio group: only the tapped row ends up checked, and its value is
		// committed at once under its type, "hasPic".
		if (dialogMode == modeSelect) {
			for (int i = 0; i < items.size(); i++) {
				DownloadItem it = items.get(i);
				if (i == position) {
					it.setChecked(true);
					preferenceStore.getSubPrefs().edit().putString(it.getType(), it.getSubtitle()).commit();
				} else {
					it.setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (item.getType().equals("time")) {
			// The picker starts at the following minute, the hour rolling over with it.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, 1);
			showTimePicker(R.string.ontime_download_setting_time, R.string.ontime_download_ok, R.string.ontime_download_cancel,
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), modeTime, "");
		} else {
			String time = item.getTitle();
			// Titles are the "HH:mm" strings written by formatTime, so "07:05" becomes hour 7 and
			// minute 5 for the picker.
			String[] times = time.split(":");
			if(times==null || times.length==0){
				return ;
			}
			showTimePicker(-1, R.string.ontime_download_ok, R.string.ontime_download_delet, Integer.valueOf(times[0]), Integer.valueOf(times[1]),
					modeDelete, item.getType());
		}
		
		// Posts the dialog mode at once, before any time is picked: 1 makes the header refresh the
		// image row, and 2 the time row. Time changes post their own event from scheduleAlarm.
		ValueEvent valueEvent = new ValueEvent(dialogMode);
		EventBus.getDefault().post(valueEvent);
		
	}

	
	/**
	 * Each call gets a new handler, which stays in add mode unless mode is modeDelete. In that
	 * case it edits the given key, and the negative button deletes it instead of only cancelling.
	 */
	void showTimePicker(final int titleId, final int okBtn, final int delBtn, final int hour, final int minute, final int mode, final String key) {
			timeSetHandler= new TimeSetHandler();
			// Opens a 24-hour picker; from Android N on it uses the device default light alert
			// theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				timePicker = new TimePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert, timeSetHandler, hour, minute, true);
			} else {
				timePicker = new TimePickerDialog(getActivity(), timeSetHandler, hour, minute, true);
			}
			
			if (mode == modeDelete) {
				timeSetHandler.setMode(modeUpdate);
				timeSetHandler.setKey(key);
			}
			// The platform TimePickerDialog handles its own positive button by reporting the
			// picked time to timeSetHandler.
			timePicker.setButton(TimePickerDialog.BUTTON_POSITIVE, getString(okBtn), timePicker);
			timePicker.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(delBtn), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					timePicker.cancel();
					if (mode == modeDelete) {
						// the negative button of an existing time removes it
						timeSetHandler.setMode(modeSelect);
						timeSetHandler.setKey(key);
						timeSetSuppressed=true;
						// Calls the handler directly with the original hour and minute; in remove
						// mode only the key is used.
						timeSetHandler.onTimeSet(null, hour, minute);
					}
				}
			});
			
			// -1 means no title, as for an existing time.
			if(titleId!=-1){
				timePicker.setTitle(titleId);
			}
			timePicker.show();
	}
	
	class TimeSetHandler implements TimePickerDialog.OnTimeSetListener{
		int mode=-1;
		String key;
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			timeSetSuppressed=false;
			final String time = formatTime(hourOfDay, minute);
			
			if(mode==modeSelect){
				removeTimeItem(key);
			}else if(mode==modeUpdate){
				if(!containsTime(time) ){
					if(!updateTimeItem(key, time)){
						DialogUtils.showToastResId(R.string.ontime_download_same_time_onupdate_notice, Gravity.BOTTOM, getActivity());
					}
				}
			}else{
				final String newKey = nextTimeKey();
				if (!containsTime(time)) {
					addTimeItem(newKey, time);
				} else {
					DialogUtils.showToastResId(R.string.ontime_download_same_time_onadd_notice, Gravity.BOTTOM, getActivity());
				}
			}
		}
		
		public void setMode(int mode){
			this.mode=mode;
		}
		
		public void setKey(String key){
			this.key=key;
		}
		
	}
	

	private String nextTimeKey() {
		return "offdownload_ontime" + nextTimeIndex();
	}

	/**
	 * Finds the highest numeric suffix among the "offdownload_ontime" keys and adds 1. For
	 * example, keys ending in 1 and 3 give 4. Tombstoned "-1" entries still count, so an index is
	 * never reused.
	 */
	private int nextTimeIndex() {
		int ret = 1;
		try {
			Map<String, ?> allTimes = offlineSettings.getAll();
			if (allTimes == null || allTimes.isEmpty()) {
				return ret;
			}
			// Prefixed keys are compared by their number and rank above any other key, so the
			// maximum is a prefixed key whenever one exists.
			String maxKey = Collections.max(allTimes.keySet(), new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					if (lhs.startsWith("offdownload_ontime")) {
						if (rhs.startsWith("offdownload_ontime")) {
							int l = Integer.valueOf(lhs.substring("offdownload_ontime".length()));
							int r = Integer.valueOf(rhs.substring("offdownload_ontime".length()));
							return (l >= r) ? (l == r ? 0 : 1) : -1;
						}
					} else {
						return -1;
					}
					return 1;
				}
			});
			if (maxKey != null && maxKey.startsWith("offdownload_ontime")) {
				ret = Integer.valueOf(maxKey.substring("offdownload_ontime".length())) + 1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Pads each part to two digits: (7, 5) gives "07:05" and (14, 30) gives "14:30".
	 */
	private String formatTime(int hour, int minute) {
		String ret = "";
		String h = hour + "";
		String m = minute + "";
		ret = h.length() == 1 ? "0" + h : h;
		ret += ":";
		ret += ((m.length() == 1) ? "0" + m : m);
		return ret;
	}

	private void addTimeItem(String key, String time) {
		DownloadItem item = new DownloadItem();
		item.setType(key);
		
		item.setState(2);
		item.setTitle(time);
		items.add(item);
		offlineSettings.saveString(key, time);
		adapter.notifyDataSetChanged();
		scheduleAlarm(key, time);
	}
	
	/**
	 * Linear search by type. The header's type "time" never equals a pref key, so it is never
	 * matched.
	 */
	private int indexOfKey(String key){
		for(int i=0;i<items.size();i++){
			if(key.equals(items.get(i).getType())){
				return i;
			}
		}
		return -1;
	}
	
	private void removeTimeItem(String key){
		int index=indexOfKey(key);
		if(index!=-1){
			DownloadItem item = items.remove(index);
			adapter.notifyDataSetChanged();
			// Writes "-1" instead of removing the key; both list readers skip that value, and
			// nextTimeIndex keeps counting it.
			offlineSettings.saveString(key, "-1");
			scheduleAlarm(key, "-1");
		}
	}
	
	private boolean updateTimeItem(String key,String value){
		int index= indexOfKey(key);
		if(index!=-1){
			// Replaces the row at the same index, so the edited time keeps its place in the list.
			DownloadItem item = items.remove(index);
			item.setTitle(value);
			items.add(index, item);
			adapter.notifyDataSetChanged();
			offlineSettings.saveString(key, value);
			scheduleAlarm(key, value);
			return true;
		}
		return false;
	}
	
	private void scheduleAlarm(String key, String time) {
		// The number after the prefix becomes the scheduler id, so "offdownload_ontime4" uses id
		// 4. The ValueEvent carries modeTime, so the header refreshes its time subtitle.
		final int id = Integer.valueOf(key.substring("offdownload_ontime".length()));
		DownloadBroadcastReceiverOnTime.scheduleAlarm(getActivity(), time, id);
		ValueEvent value=new ValueEvent(modeTime);
		EventBus.getDefault().post(value);
	}
	
	/**
	 * Checks against the row titles, which are "HH:mm" for stored times.
	 */
	private boolean containsTime(String time) {
		for (DownloadItem item : items) {
			if (time.equals(item.getTitle())) {
				return true;
			}
		}
		return false;
	}
	
}
