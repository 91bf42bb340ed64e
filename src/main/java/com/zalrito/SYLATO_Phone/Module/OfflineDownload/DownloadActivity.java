/*
 * Screen that lists the offline channels from AppSettings2, each with its own percentage, and
 * shows an overall percentage in the title. It expects an int extra "state". With state 3, it
 * starts DownloadService with the channel list and DisplayConfig.downloadUrl, unless that service
 * is already running. States 1 and 2 arrive from the service's notification carrying progress,
 * currentProgress and index, which updateProgress applies to the list. Between onStart and onStop
 * a ProgressReceiver listens for the action that DownloadService.sendProgressBroadcast uses.
 */
package com.zalrito.SYLATO_Phone.Module.OfflineDownload;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends Activity {

	ListView downloadList;

	TextView progressAlreadyShow;

	TextView progressShowing;

	TextView titleView;

	ImageView stopAllButton;

	ImageView hideButton;

	ImageView settingButton;

	ProgressReceiver receiver;

	ProgressAdapter adapter;

	List progressItems;

	List channels;

	AppSettings2 manager;

	/**
	 * Converts 44 dp to pixels, rounding to nearest. For example, density 1.5 gives 66 + 0.5 =
	 * 66.5, which truncates to 66.
	 */
	public static int getDp44Px(Context c) {
		float scale = c.getResources().getDisplayMetrics().density;
		return (int) (44 * scale + 0.5f);
	}

	/**
	 * Adds one map per channel with its title and progress "0", in channel order, so a list
	 * position equals a channel position. channels must be non-null here.
	 */
	private void initProgressItems() {
		int l = channels.size();
		for (int i = 0; i < l; i++) {
			Map item = new HashMap();
			item.put("title", ((ChannelModel) channels.get(i)).getTitle());
			item.put("progress", "0");
			progressItems.add(item);
		}
	}

	/**
	 * Looks through at most 30 running services and reports whether any has exactly the given
	 * class name.
	 */
	private static boolean isServiceRunning(Context mContext,
			String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			Log.e("66666", serviceList.get(i).service.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Overall download percentage shown in titleView.
	 */
	int progress = 0;

	/**
	 * Sets every channel before index to "100" and the channel at index to currentProgress,
	 * replacing maps in adapter.items and then refreshing the list. adapter.items must line up
	 * with channels, and index must be a valid channel position.
	 */
	public final void updateProgress(int index, String currentProgress) {
		if (channels != null&&channels.size() > 0) {
			for (int i = 0; i < index; i++) {
				String name = ((ChannelModel) channels.get(i)).getTitle();
				Map otherItem = new HashMap();
				otherItem.put("title", name);
				otherItem.put("progress", "100");
				adapter.items.set(i, otherItem);
			}
			String name = ((ChannelModel) channels.get(index)).getTitle();
			if (adapter.items.size() > 0 || index < adapter.items.size()) {
				Map item = new HashMap();
				item.put("title", name);
				item.put("progress", currentProgress);
				Log.e("tag", "currentProgress:" + currentProgress);
				adapter.items.set(index, item);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offlinemain);
		manager = AppSettings2.getInstance(this);
		channels = manager.getOfflineChannels();
		progressAlreadyShow = (TextView) findViewById(R.id.offline_main_progress_already_show);
		 progressShowing = (TextView) findViewById(R.id.offline_main_progress_showing);
		titleView = (TextView) findViewById(R.id.offline_main_title);
		stopAllButton = (ImageView) findViewById(R.id.offline_main_stopall);
		hideButton = (ImageView) findViewById(R.id.offline_main_hide);
		settingButton = (ImageView) findViewById(R.id.offline_main_setting);
		downloadList = (ListView) findViewById(R.id.offline_main_download_listview);
		progressItems = new ArrayList();
		initProgressItems();
		adapter = new ProgressAdapter(this, progressItems);
		downloadList.setAdapter(adapter);
		// The launching intent must carry extras; getExtras() is dereferenced without a null
		// check.
		int state = getIntent().getExtras().getInt("state");
		if (state == 3
				&& isServiceRunning(DownloadActivity.this,
						"com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadService") == false
				&& channels != null && channels.size() > 0) {
			Log.e("tag", "OFFLINE_DOWNLOAD_WILL");
			Intent intent = new Intent(DownloadActivity.this,
					DownloadService.class);
			DownloadBundle downloadBundle = new DownloadBundle();
			downloadBundle.setChannels(channels);
			intent.putExtra("date", downloadBundle);
			intent.putExtra("url", DisplayConfig.downloadUrl);
			startService(intent);
			progress = 0;
		} else if (state == 1) {
			progress = getIntent().getExtras().getInt("progress");
			int currentProgress = getIntent().getExtras().getInt(
					"currentProgress");
			int index = getIntent().getExtras().getInt("index");
			updateProgress(index, "" + currentProgress);
			Log.e("tag", "OFFLINE_DOWNLOAD_OK");
			 // State 1 comes from the finished notification, so the title shows 100% whatever the
			 // extra said.
			 progress = 100;
		} else if (state == 2) {
			Log.e("tag", "OFFLINE_DOWNLOAD_ING");
			progress = getIntent().getExtras().getInt("progress");
			int currentProgress = getIntent().getExtras().getInt(
					"currentProgress");
			int index = getIntent().getExtras().getInt("index");
			updateProgress(index, "" + currentProgress);
		} else {
			Log.e("tag", "null");
		}
		Log.e("tag", "_progress" + progress);
		titleView.setText((progress) + "%");
		progressAlreadyShow.setBackgroundResource(R.color.weibo_bg);
		// Alpha 200 out of 255 leaves the background slightly see-through.
		progressAlreadyShow.getBackground().setAlpha(200);
		progressShowing.setBackgroundResource(R.color.weibo_bg_1);
		stopAllButton.setImageResource(R.drawable.icon_stop_all);
		hideButton.setImageResource(R.drawable.icon_hide);
		settingButton.setImageResource(R.drawable.icon_setting);
	}

	@Override
	protected void onStart() {
		receiver = new ProgressReceiver(this, (byte) 0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
		// Registered here and unregistered in onStop, so progress broadcasts update the list only
		// while the screen is visible.
		this.registerReceiver(receiver, intentFilter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

}
