/*
 * A dialog preference that sets screen brightness with a seek bar from 0 to 255. Opening the
 * dialog reads the stored value, or the system brightness when none is stored. Each bar move is
 * applied to the current window at once through applyBrightness, which also records it as
 * currentBrightness. Yes stores that value under the preference key and tries to write it to the
 * system setting, while No re-applies the value from when the dialog opened. The hosting context
 * must be an Activity, because the brightness is set on its window.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.DialogPreference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.zalrito.SYLATO_Phone.R;

public class LuminancePreference extends DialogPreference {

	SharedPreferences preferences;
	SeekBar seekBar = null;
	int currentBrightness;
	int savedBrightness;
	ContentResolver resolver;

	public LuminancePreference(Context context, AttributeSet attr) {
		super(context,attr);
		this.resolver = context.getContentResolver();
	}

	/**
	 * Returns 0 when the system setting cannot be read.
	 */
	private static int readBrightness(Activity context) {  
		ContentResolver contentResolver = context.getContentResolver();  
		int defVal = 0;  
		try {  
			return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);  
		} catch (Exception e) {  
			e.printStackTrace();
		}  
		return defVal;  
	}   

	// writes the brightness to the system setting and notifies observers
	static void saveSystemBrightness(ContentResolver resolver, int brightness) {
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		resolver.notifyChange(uri, null);
	}

	// applies the brightness to the current window only
	static void applyBrightness(LuminancePreference preference, int brightness) {
		// Works only after onPrepareDialogBuilder has set seekBar, and only when the context is an
		// Activity; otherwise the cast fails.
		Context context = preference.getContext();
		Activity activity = (Activity) context;
		if (isAutoBrightnessEnabled(activity.getContentResolver())) {
			try {
				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			} catch (SecurityException e) {
				// Without WRITE_SETTINGS the mode stays automatic; the window brightness is still applied.
				e.printStackTrace();
			}
		}
		WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
		// Window brightness is a fraction of the bar's maximum: 128 gives 128 / 255 ≈ 0.50, and
		// 255 gives 1.0.
		float ratio = brightness * 1.0F / (preference.seekBar.getMax() * 1.0F);
		// Progress 0 is sent as 0.01 rather than 0.
		attributes.screenBrightness = ratio == 0.0F ? 0.01F : ratio;
		((Activity) context).getWindow().setAttributes(attributes);
		// currentBrightness is set last, so it holds the value most recently applied to the
		// window.
		preference.currentBrightness = brightness;
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new LuminanceSeekListener(this);

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		this.preferences = getPreferenceManager().getSharedPreferences();
		LayoutInflater li = LayoutInflater.from(getContext());
		View dv = li.inflate(R.layout.setting_luminance_window, null);
		this.seekBar = (SeekBar) dv.findViewById(R.id.luminance_bar);
		// A value of -1 means nothing is stored yet. The system brightness is read then, or 0 if
		// that read fails.
		int saveBrightness = this.preferences.getInt(getKey(), -1);
		if( saveBrightness == -1 ) {
			saveBrightness = LuminancePreference.readBrightness((Activity)getContext());
		}
		// The maximum is set before setProgress, which clamps to the current maximum (100 by
		// default), so a stored 200 is kept as 200.
		this.seekBar.setMax(255);
		this.seekBar.setProgress(saveBrightness);
		this.savedBrightness = saveBrightness;
		this.currentBrightness = saveBrightness;
		// The listener is attached after setProgress, so opening the dialog does not change the
		// window brightness.
		this.seekBar.setOnSeekBarChangeListener(seekListener);
		builder.setView(dv).setPositiveButton(R.string.dialog_yes, new LuminanceConfirmListener(this))
		.setNegativeButton(R.string.dialog_no, new LuminanceCancelListener( this));
	}
	/**
	 * Returns true only when the mode setting reads automatic; a missing setting counts as manual.
	 */
	private static boolean isAutoBrightnessEnabled(ContentResolver resolver){
		boolean isAutoEnabled = true;
		try {
			int isAutoModeEnabled = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE); //首先获取当前的自动背光的状态
			if (isAutoModeEnabled != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
				isAutoEnabled = false;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			isAutoEnabled = false;
		}
		return isAutoEnabled;
	}

	/** Moving the bar shows the brightness on this window at once. */
	static class LuminanceSeekListener implements SeekBar.OnSeekBarChangeListener {
		private final LuminancePreference preference;

		LuminanceSeekListener(LuminancePreference preference) {
			this.preference = preference;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			applyBrightness(preference, progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/** Yes keeps the chosen brightness: stored under the key and written to the system setting. */
	static class LuminanceConfirmListener implements DialogInterface.OnClickListener {
		private final LuminancePreference preference;

		LuminanceConfirmListener(LuminancePreference preference) {
			this.preference = preference;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			int brightness = preference.currentBrightness;
			// The preference is stored before the system write, so it is kept even when that write
			// throws.
			preference.preferences.edit().putInt(preference.getKey(), brightness).apply();
			preference.savedBrightness = brightness;
			try {
				saveSystemBrightness(preference.resolver, brightness);
			} catch (SecurityException e) {
				// Without WRITE_SETTINGS only this window keeps the new brightness.
				e.printStackTrace();
			}
		}
	}

	/** No puts the brightness back to what it was when the dialog opened. */
	static class LuminanceCancelListener implements DialogInterface.OnClickListener {
		private final LuminancePreference preference;

		LuminanceCancelListener(LuminancePreference preference) {
			this.preference = preference;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Besides restoring the window brightness, this resets currentBrightness to the saved
			// value.
			applyBrightness(preference, preference.savedBrightness);
		}
	}
}
