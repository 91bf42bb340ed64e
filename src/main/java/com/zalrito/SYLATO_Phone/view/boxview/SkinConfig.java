package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 账号页面的颜色: resolved colours, and backgrounds as R.drawable ids, for the current day or
 * night mode. Night mode is read once, here.
 */
public class SkinConfig {
	public int backgroundColor;
	public int textColor;
	public int buttonTextColor;
	public int dividerColor;
	public int linkTextColor;
	public int inputBackgroundRes;
	public int linkBackgroundRes;

	public SkinConfig(Context context) {
		Resources res = context.getResources();
		boolean night = PersonalizeSettings.isNightMode(context);
		backgroundColor = res.getColor(night ? R.color.setting_nightbg : R.color.settingbg);
		textColor = res.getColor(night ? R.color.theme_text_night : R.color.theme_text_day);
		buttonTextColor = res.getColor(night ? R.color.theme_title_night : R.color.theme_title_light);
		dividerColor = res.getColor(night ? R.color.theme_divider_night : R.color.theme_divider_day);
		linkTextColor = res.getColor(night ? R.color.theme_subtitle_night : R.color.theme_accent);
		inputBackgroundRes = night ? R.drawable.edit_text_parent_bg_night : R.drawable.edit_text_parent_bg;
		linkBackgroundRes = night ? R.drawable.sylato_item_selector_night : R.drawable.sylato_item_selector;
	}
}
