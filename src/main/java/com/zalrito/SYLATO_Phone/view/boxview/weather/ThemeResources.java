/*
 * Picks, once at construction, the colour and drawable resource ids for the night or day look of
 * the city list, based on PersonalizeSettings.isNightMode.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class ThemeResources {
	public int textColor;
	public int backgroundColor;
	public int titleColor;
	public int itemSelector;
	public int dividerDrawable;
	
	public ThemeResources(Context ctx) {
		// The fields hold resource ids, not colours, so callers resolve values such as titleColor
		// through Resources; a mode change needs a new instance.
		if (PersonalizeSettings.isNightMode(ctx)) {
			textColor = R.color.topic_list_title_night_color;
			backgroundColor = R.color.topic_section_bg_night_color;
			titleColor = R.color.sylato_title_color_night;
			itemSelector = R.drawable.sylato_item_selector_night;
			dividerDrawable = R.drawable.sylato_list_divider_bg_night;
		} else {
			textColor = R.color.topic_section_text_color;
			backgroundColor = R.color.topic_section_bg_color;
			titleColor = R.color.sylato_title_color;
			itemSelector = R.drawable.sylato_item_selector;
			dividerDrawable = R.drawable.sylato_list_divider_bg;
		}
	}
}
