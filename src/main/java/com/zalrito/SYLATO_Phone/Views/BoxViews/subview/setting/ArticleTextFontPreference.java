/*
 * A dialog preference that lets the user pick an article text size from 15 to 30 with a seek bar
 * of 0 to 200 steps. Each time the dialog is built, it reads the stored size, turns it into a bar
 * position and shows a tip in that size. Moving the bar recomputes currentValue through
 * toTextSize. Yes copies currentValue into savedValue and the shared preferences, and No copies
 * savedValue back.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

public class ArticleTextFontPreference extends DialogPreference {

	int currentValue;
	int savedValue;
	SharedPreferences preferences;
	private SeekBar seekBar = null;
	private TextView tipView = null;
	private final int maxProgress = 200;

	public ArticleTextFontPreference(Context context, AttributeSet attr) {
		super(context, attr);
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new ArticleSeekListener(this);

	// maps seek bar progress (0..200) onto a text size between 15 and 30
	static float toTextSize(int progress) {
		// Progress 40 gives 40 * 15 / 200 + 15 = 18. Callers cast the result to int, so progress
		// 13 gives 15.975 and then 15.
		return progress * 15.0F / 200.0F + 15.0F;
	}

	final void updateTip(int value){
		// The number is used as the text size in scaled pixels, so the tip previews the chosen
		// size.
		this.tipView.setTextSize(value);
		String baseTip = getContext().getString(R.string.setting_article_size_tip).trim();
		String newTip = baseTip + value;
		this.tipView.setText(newTip);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		this.preferences = getPreferenceManager().getSharedPreferences();
		LayoutInflater li = LayoutInflater.from(getContext());
		View dv = li.inflate(R.layout.setting_text_window, null);
		this.seekBar = (SeekBar) dv.findViewById(R.id.text_bar);
		// A value of -1 means nothing is stored yet, and a size of 18 is used then.
		int savedTextSize = this.preferences.getInt(getKey(), -1);
		if( savedTextSize == -1 ) {
			savedTextSize = 18;
		}
		this.seekBar.setOnSeekBarChangeListener(this.seekListener);
		// The maximum must be set before the progress, because setProgress clamps to the current
		// maximum, which is 100 by default. That would cut a size of 25 (progress 133) to progress
		// 100.
		this.seekBar.setMax(this.maxProgress);
		int range = 15;
		// This is the inverse of toTextSize: 18 gives (18 - 15) * 200 / 15 = 40. Sizes outside
		// 15..30 are clamped to the bar's ends.
		this.seekBar.setProgress((int)((savedTextSize - 15.0f) * maxProgress / range));
		// The listener already fired for the setProgress above, and the round trip can truncate:
		// 17 becomes progress 26, which maps back to 16. These lines reset both values to the
		// stored size.
		this.currentValue = savedTextSize;
		this.savedValue = savedTextSize;
		//文本框
		this.tipView = (TextView) dv.findViewById(R.id.text_tip);
		updateTip(savedTextSize);
		builder.setView(dv).setPositiveButton(R.string.dialog_yes, new ArticleConfirmListener(this))
		.setNegativeButton(R.string.dialog_no, new ArticleCancelListener( this));
	}



	/** Moving the bar shows the chosen size in the tip. */
	static class ArticleSeekListener implements SeekBar.OnSeekBarChangeListener {
		private final ArticleTextFontPreference preference;

		ArticleSeekListener(ArticleTextFontPreference preference) {
			this.preference = preference;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			preference.currentValue = (int) toTextSize(progress);
			// The first setProgress comes before the tip view is looked up.
			if (preference.tipView != null) {
				preference.updateTip(preference.currentValue);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/** Yes stores the chosen size under the key. */
	static class ArticleConfirmListener implements DialogInterface.OnClickListener {
		private final ArticleTextFontPreference preference;

		ArticleConfirmListener(ArticleTextFontPreference preference) {
			this.preference = preference;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			preference.savedValue = preference.currentValue;
			// apply writes the preferences file asynchronously.
			preference.preferences.edit().putInt(preference.getKey(), preference.currentValue).apply();
		}
	}

	/** No forgets the chosen size. */
	static class ArticleCancelListener implements DialogInterface.OnClickListener {
		private final ArticleTextFontPreference preference;

		ArticleCancelListener(ArticleTextFontPreference preference) {
			this.preference = preference;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			preference.currentValue = preference.savedValue;
		}
	}
}
