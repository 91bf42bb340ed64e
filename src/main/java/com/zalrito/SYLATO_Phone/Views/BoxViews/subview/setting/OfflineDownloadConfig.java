/*
 * Lists the channels returned by AppService.getAllAddedBlockInfo as check boxes, plus a select-all
 * box, stored in the private SUB_SETTING preferences. Whenever no channels are held, onResume
 * shows a loading dialog and passes OfflineLoadTask to ThreadUtils. The task posts the list in a
 * message to OfflineHandler on the main looper, which copies it into items, builds the screen and
 * closes the dialog. SelectAllChangeListener then keeps the channel boxes in step with the
 * select-all box.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Window;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;
import java.util.List;

public class OfflineDownloadConfig extends PreferenceActivity {

	List items;
	ProgressDialog loadingDialog;
	Handler handler;
	
	private Runnable loadTask = new OfflineLoadTask(this);

	// one "select all" check box followed by one check box per channel, keyed by its pk
	static PreferenceScreen buildPreferenceScreen(OfflineDownloadConfig config, List list) {
		PreferenceScreen screen = config.getPreferenceManager().createPreferenceScreen(config);
		PreferenceCategory category = new PreferenceCategory(config);
		category.setTitle(R.string.offlinedowload_ui_title);
		screen.addPreference(category);
		CheckBoxPreference allPreference = new CheckBoxPreference(config);
		allPreference.setTitle(R.string.offlinedowload_checked_all);
		allPreference.setSummary(R.string.offlinedowload_all_summary);
		// The fixed key means the select-all state is stored like any channel's. A channel whose
		// pk equals this key would share that stored value.
		allPreference.setKey("key");
		allPreference.setOnPreferenceChangeListener(new SelectAllChangeListener(config, category));
		category.addPreference(allPreference);
		// Unchecked cast: every element must be an AppGetBlockResult or the loop throws
		// ClassCastException.
		for (AppGetBlockResult item : (List<AppGetBlockResult>) list) {
			String pk = item.getmChannel().getPk();
			String title = item.getmChannel().getTitle();
			CheckBoxPreference channelPreference = new CheckBoxPreference(config);
			// Each box stores its checked state under its key in SUB_SETTING, so a channel keeps
			// its choice across visits. Two channels with the same pk share one stored value.
			channelPreference.setKey(pk);
			channelPreference.setTitle(title);
			category.addPreference(channelPreference);
		}
		return screen;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//必须在super.onCreate之前
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// The file name and mode are set before any preference is built, so every check box reads
		// and writes SUB_SETTING.
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		getPreferenceManager().setSharedPreferencesName("SUB_SETTING");
		items = new ArrayList();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.offlinedowload_loading));
		handler = new OfflineHandler(this);

		//复合title
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.setting_title_2);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while no channels are held. After one load, returning to the screen keeps the
		// built list, but an empty result makes every resume load again.
		if( items == null || items.isEmpty() ){
			loadingDialog.show();
			ThreadUtils.getInstance().getThread(this.loadTask);
		}
	}


	/** Reads the subscribed channels off the main thread and hands them to the handler. */
	static class OfflineLoadTask implements Runnable {
		private final OfflineDownloadConfig config;

		OfflineLoadTask(OfflineDownloadConfig config) {
			this.config = config;
		}

		@Override
		public void run() {
			List<AppGetBlockResult> blocks = AppService.getInstance().getAllAddedBlockInfo();
			// A null result becomes an empty list, because the handler's addAll would throw on
			// null.
			Message message = config.handler.obtainMessage(0, blocks == null ? new ArrayList<AppGetBlockResult>() : blocks);
			config.handler.sendMessage(message);
		}
	}

	/** On the main thread: the loaded channels become the screen's check boxes. */
	static class OfflineHandler extends Handler {
		private final OfflineDownloadConfig config;

		OfflineHandler(OfflineDownloadConfig config) {
			// Bound to the main looper, so handleMessage runs on the UI thread whichever thread
			// sends the message.
			super(Looper.getMainLooper());
			this.config = config;
		}

		@Override
		public void handleMessage(Message msg) {
			if (config.isFinishing()) {
				return;
			}
			// Clearing first means a second load replaces the list instead of adding duplicates.
			config.items.clear();
			config.items.addAll((List) msg.obj);
			config.setPreferenceScreen(buildPreferenceScreen(config, config.items));
			if (config.loadingDialog.isShowing()) {
				config.loadingDialog.dismiss();
			}
		}
	}

	/** "Select all" checks or unchecks every channel of the category along with itself. */
	static class SelectAllChangeListener implements Preference.OnPreferenceChangeListener {
		private final OfflineDownloadConfig config;
		private final PreferenceCategory category;

		SelectAllChangeListener(OfflineDownloadConfig config, PreferenceCategory category) {
			this.config = config;
			this.category = category;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// A null or non-Boolean value counts as unchecked.
			boolean checked = Boolean.TRUE.equals(newValue);
			// The select-all box itself is skipped because returning true lets the framework store
			// its new value.
			for (int i = 0; i < category.getPreferenceCount(); i++) {
				Preference child = category.getPreference(i);
				if (child != preference && child instanceof CheckBoxPreference) {
					((CheckBoxPreference) child).setChecked(checked);
				}
			}
			return true;
		}
	}
}
