/*
 * The main settings screen, built from R.xml.preferences into the private ROOT_SETTING
 * preferences. onCreate looks up the brightness, add-order, article-size, reading, traffic and
 * screen-torch entries by their string keys. The two lists show their current value as a summary
 * and update it on change, and the torch box adds or clears the keep-screen-on flag on this
 * window. The back key runs SettingDataUtils.init with this activity before closing.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalrito.SYLATO_Phone.Helper.SettingDataUtils;
import com.zalrito.SYLATO_Phone.R;

public class SettingControl extends PreferenceActivity {

	private LuminancePreference luminancePref;
	private ListPreference addOrderPref;
	private ArticleTextFontPreference articleSizePref;
	private CheckBoxPreference quitReadPref;
	private ListPreference trafficPref;
	private CheckBoxPreference screenTorchPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//必须在super.onCreate之前
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		getPreferenceManager().setSharedPreferencesName("ROOT_SETTING");
		addPreferencesFromResource(R.xml.preferences);
		
		// Each lookup casts to the type declared in the XML, and a different type throws
		// ClassCastException. A missing key returns null, which the calls below would dereference.
		this.luminancePref = (LuminancePreference) findPreference(getString(R.string.setting_luminance_key));
		this.addOrderPref = (ListPreference) findPreference(getString(R.string.setting_add_order_key));
		// changeListener and torchListener are field initializers, which run before onCreate, so
		// they are already set here.
		this.addOrderPref.setOnPreferenceChangeListener(this.changeListener);
		// getValue returns the stored entry value, not its label, and returns null when nothing is
		// stored yet.
		this.addOrderPref.setSummary(this.addOrderPref.getValue());
		this.articleSizePref = (ArticleTextFontPreference) findPreference(getString(R.string.setting_article_size_key));
		this.quitReadPref = (CheckBoxPreference)findPreference(getString(R.string.setting_quit_read_key));
		this.trafficPref = (ListPreference) findPreference(getString(R.string.setting_traffic_key));
		this.trafficPref.setOnPreferenceChangeListener(changeListener);
		this.trafficPref.setSummary(this.trafficPref.getValue());
		this.screenTorchPref = (CheckBoxPreference) findPreference(getString(R.string.setting_screen_torch_key));
		this.screenTorchPref.setOnPreferenceChangeListener(this.torchListener);
		// Applies the stored torch choice when the screen opens; later changes go through
		// torchListener.
		if (this.screenTorchPref.isChecked()) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		//复合title
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.setting_title_1);
	}

	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handled on key release: SettingDataUtils.init gets this activity before
			// finish, and returning true keeps the key from super's handling.
			SettingDataUtils.init(this);
			finish();
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}



	Preference.OnPreferenceChangeListener changeListener = new AddOrderChangeListener(this);

	Preference.OnPreferenceChangeListener torchListener = new TorchChangeListener(this);

	/**
	 * For the add-order and traffic lists: the summary follows the chosen value, which is then
	 * stored.
	 */
	static class AddOrderChangeListener implements Preference.OnPreferenceChangeListener {
		private final SettingControl activity;

		AddOrderChangeListener(SettingControl activity) {
			this.activity = activity;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Returning true lets the framework store newValue; a null value clears the summary.
			preference.setSummary(newValue == null ? null : newValue.toString());
			return true;
		}
	}

	/**
	 * Screen torch keeps the screen on while this screen is open; the choice is then stored.
	 */
	static class TorchChangeListener implements Preference.OnPreferenceChangeListener {
		private final SettingControl activity;

		TorchChangeListener(SettingControl activity) {
			this.activity = activity;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The flag belongs to this window only, so it lasts while this screen is open.
			if (Boolean.TRUE.equals(newValue)) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			return true;
		}
	}


}
