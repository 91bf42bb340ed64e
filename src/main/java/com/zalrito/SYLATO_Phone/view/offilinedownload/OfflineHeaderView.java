/*
 * Shows the header above the offline download list: a row with a switch for downloading images off
 * Wi-Fi, a row summarising the scheduled download times, and a row with a switch for downloading
 * everything. Row texts and switch states are read from AppSettings2 and KeyValuePrefs when the
 * view is attached. They are read again whenever a ValueEvent arrives on the EventBus, which
 * OfflineSetingFragment posts after a setting changes. Both stores must be injected through the
 * setters before the view is attached, and the FragmentManager before the time row is clicked,
 * because attaching and clicking read them at once.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ValueEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 离线下载列表头
 * 
 */
public class OfflineHeaderView extends FrameLayout implements View.OnClickListener {
	/**
	 * Must be set through setSylatoShareDB_II before the view is attached, because
	 * onAttachedToWindow reads it through refreshModel and refreshAll.
	 */
	private AppSettings2 preferenceStore;
	
	private TextView modelTitle;
	private TextView timeTitle;
	private TextView timeSubtitle;
	private TextView allTitle;
	
	private SwitchButton modelSwitch;
	private SwitchButton allSwitch;
	/**
	 * Holds the scheduled time entries that buildTimeItem scans, so it must be set through
	 * setShareDB_Base before the view is attached.
	 */
	protected KeyValuePrefs offlineSettings;
	
	private View modelDivider;
	private View timeDivider;
	private View allDivider;
	
	
	/**
	 * Used by onClick to show OfflineSetingFragment, so it must be set before the time row can be
	 * tapped.
	 */
	private FragmentManager fragmentManager;
	/**
	 * While true, onClick ignores taps and setDownloadding has disabled both switches; a detach
	 * resets it to false.
	 */
	private boolean downloading = false;

	public OfflineHeaderView(Context context) {
		super(context);
		this.initViews();
	}

	public OfflineHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public OfflineHeaderView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		initViews();
	}
	
	/**
	 * Inflates the layout into this FrameLayout and caches its rows; only the time and "all" rows
	 * get this view as click listener.
	 */
	private void initViews(){
		View.inflate(getContext(), R.layout.offline_download_headerview_layout, this);
		modelTitle = (TextView)findViewById(R.id.offline_headerview_downmodel_title);
		modelSwitch = (SwitchButton) findViewById(R.id.offline_headerview_downmode_switchbutton);
		
		modelDivider = findViewById(R.id.offline_headerview_downmodel_divider);
		
		findViewById(R.id.offline_headerview_downtime).setOnClickListener(this);
		timeTitle = (TextView)findViewById(R.id.offline_headerview_downtime_title);
		timeSubtitle = (TextView)findViewById(R.id.offline_headerview_downtime_subtitle);
		
		timeDivider = findViewById(R.id.offline_headerview_downtime_divider);

		findViewById(R.id.offline_headerview_downall).setOnClickListener(this);
		allTitle = (TextView) findViewById(R.id.offline_headerview_downall_title);
		allSwitch = (SwitchButton) findViewById(R.id.offline_headerview_downall_switchbutton);
		
		allDivider = findViewById(R.id.offline_headerview_downall_divider);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with the unregister in onDetachedFromWindow, so ValueEvents reach
		// the view only while it is attached.
		EventBus.getDefault().register(this);
		this.applyTheme();
		refreshModel();
		refreshTime();
		refreshAll();
		// The outside listener is installed only here, so setSwitchChangeListener has effect only
		// if called before the view is attached.
		if (this.switchChangeListener != null) {
			allSwitch.setSwitchButtonScrollChangeListener(switchChangeListener);
		}
		// A fresh listener wrapping the current preferenceStore is created on each attach, so a
		// store injected later is used from the next attach on.
		modelSwitch.setSwitchButtonScrollChangeListener(new WeakSwitchListener(preferenceStore));
		
	}
	
	/**
	 * Writes the image switch back to AppSettings2 through a weak reference; once the settings
	 * object has been collected, switch changes are dropped.
	 */
	public static class WeakSwitchListener implements
			SwitchButton.ScrollChangeListener {
		private WeakReference<AppSettings2> listenerRef;

		public WeakSwitchListener(AppSettings2 listener) {
			listenerRef = new WeakReference<AppSettings2>(listener);
		}

		@Override
		public void onSwitchChanged(View v, boolean checked) {
			if (listenerRef == null || listenerRef.get() == null) {
				return;
			}
			// Inverts the switch, matching refreshModel: a checked switch means images are not
			// restricted to Wi-Fi.
			listenerRef.get().setNoneWifiDownloadImage(!checked);
		}

	}
	
	/**
	 * The fragment posts its dialog mode or modeTime as the value: 1 refreshes the image row, and
	 * any other value refreshes the time row.
	 */
	public void onEventMainThread(ValueEvent valueEvent){
		int switchType=valueEvent.value;
		if (switchType==1) {
			refreshModel();
		}else {
			refreshTime();
		}
	}
	
	public void applyTheme(){
		SwitchButtonHelper.applySkin(allSwitch);
		SwitchButtonHelper.applySkin(modelSwitch);
		// In the black theme the row titles get the night text colour; both branches swap the
		// three dividers between their night and day resources.
		if (ThemeManager.currentTheme.isBlackTheme()) {
			modelTitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			timeTitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			allTitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			timeSubtitle.setTextColor(getContext().getResources().getColor(R.color.offdownload_item_name_color));
			
			modelDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line_night));
			timeDivider.setBackgroundColor(getContext().getResources().getColor(R.color.topic_section_bg_night_color));
			allDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line_night));
			
		} else {
			modelDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line));
			timeDivider.setBackgroundColor(getContext().getResources().getColor(R.color.topic_section_bg_color));
			allDivider.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.divider_soild_line));
		}
	}
	
	public void setDownLoadAll_ButtonChecked(boolean isChecked) {
		allSwitch.setCheckedState(isChecked, true);
	}
	private SwitchButton.ScrollChangeListener switchChangeListener = null;
	public void setSwitchChangeListener(SwitchButton.ScrollChangeListener switchChangeListener) {
		this.switchChangeListener = switchChangeListener;
	}
	
	public void setFragmentManager(FragmentManager manager){
		this.fragmentManager = manager;
	}
	
	public void setSylatoShareDB_II(AppSettings2 appSettings2) {
		this.preferenceStore = appSettings2;
	}

	public void setShareDB_Base(KeyValuePrefs kvPrefs) {
		this.offlineSettings = kvPrefs;
	}

	/**
	 * Locks both switches while a download runs; onClick checks the same flag for the rows.
	 */
	public void setDownloadding(boolean isDownloadding) {
		this.downloading = isDownloadding;
		allSwitch.setEnabled(!isDownloadding);
		modelSwitch.setEnabled(!isDownloadding);
	}
	
	public void setDownloadAllEnable(boolean isChecked){
		allSwitch.setEnabled(isChecked);
	}
	
	@Override
	public void onClick(View v) {
		if(downloading){
			return;
		}
		
		int id = v.getId();
		if (id == R.id.offline_headerview_downmodel) {
			OfflineSetingFragment.newInstance(1).show(fragmentManager, "1");
		} else if (id == R.id.offline_headerview_downtime) {
			OfflineSetingFragment.newInstance(2).show(fragmentManager, "2");
		}
	}

	private void refreshModel() {
		DownloadItem item = this.buildModelItem(new DownloadItem(false, "hasPic", "", "", 0, true, false));
		modelTitle.setText(item.getTitle());
		// A stored "no images off Wi-Fi" of false shows the switch as on.
		boolean haspic = !preferenceStore.isNoneWifiDownloadImage();
        modelSwitch.setChecked(haspic);
	}

	private void refreshTime() {
		DownloadItem item = this.buildTimeItem(new DownloadItem(false, "time", "", "", 0, true, false));
		timeTitle.setText(item.getTitle());
		timeSubtitle.setText(item.getSubtitle());
	}

	/**
	 * The "all" switch mirrors isOfflineEnabled("all"); it is public so the owner can resync it
	 * after a bulk change.
	 */
	public void refreshAll() {
		DownloadItem item = new DownloadItem(true, "all", getContext().getString(R.string.offdownload_btn_text), null, 0, true, preferenceStore.isOfflineEnabled("all"));
		allTitle.setText(item.getTitle());
		allSwitch.setCheckedState(item.isChecked(), true);
	}
	
	/**
	 * Builds the subtitle from stored "offdownload_ontime…" entries whose value is not "-1", the
	 * tombstone a deleted time leaves behind. The times listed are the first ones met in the map's
	 * iteration order.
	 */
	private DownloadItem buildTimeItem(DownloadItem ret) {
		StringBuffer sb = new StringBuffer();
		int total = 0;
		// at most three scheduled times are listed in the subtitle
		for (Map.Entry<String, ?> entry : offlineSettings.getAll().entrySet()) {
			if (entry.getKey().startsWith("offdownload_ontime")) {
				String hours = entry.getValue().toString();
				if (!hours.equals("-1")) {
					sb.append(hours).append(' ');
					total++;
				}
			}
			if (total >= 3) {
				break;
			}
		}

		ret.setTitle(getContext().getString(R.string.ontime_download_time));
		int len = sb.length();
		// With no active times the subtitle says that no time is set.
		if (len == 0) {
			ret.setSubtitle(getContext().getString(R.string.ontime_download_not_setting_time));
		} else {
			// Drops the trailing space: "08:00 12:30 " becomes "08:00 12:30" before the "will
			// download" text is appended.
			len--;
			String subtitle = sb.substring(0, len).toString();
			subtitle += getContext().getString(R.string.ontime_download_will_download);
			ret.setSubtitle(subtitle);
		}
		return ret;
	}
	
	private DownloadItem buildModelItem(DownloadItem ret) {
		ret.setTitle(getResources().getString(R.string.offline_model_title));
		return ret;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters and clears the downloading flag, so a reattached view starts with its rows
		// clickable.
		EventBus.getDefault().unregister(this);
		downloading = false;
	}
	
}
