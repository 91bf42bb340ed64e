/*
 * Reads the gallery's colors, heading text size and loading drawable from resources once, in the
 * constructor, choosing night or day values by PersonalizeSettings.isNightMode; a mode change
 * needs a new instance.
 */
package com.zalrito.SYLATO_Phone.view.photo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 主题内容类
 */
public class PhotoViewTheme {
	public int bgColor;
	public int lineColor;
	public int titleColor;
	public int titleBgColor;
	public int timeColor;
	public float headingTextSize;
	public int loadingDrawable;
	public PhotoViewTheme(Context context){
		Resources res = context.getResources();
		// The text size is the same in both modes and is stored as a float holding whole pixels.
		headingTextSize = res.getDimensionPixelSize(R.dimen.photo_heading_textsize);
		// 夜间模式
		if(PersonalizeSettings.isNightMode(context)){
			bgColor = res.getColor(R.color.image_bg_nigth);
			titleBgColor = res.getColor(R.color.image_title_bg_night);
			titleColor = res.getColor(R.color.image_title_night);
			lineColor = res.getColor(R.color.image_line);

			// Holds a drawable resource id, not a resolved color.
			loadingDrawable = R.drawable.content_loading_night;
			timeColor = res.getColor(R.color.article_item_time_night);
		}else {
			// In day mode titleBgColor is not assigned and keeps 0, and lineColor is a fixed gray
			// rather than a resource value.
			bgColor = res.getColor(R.color.image_bg);
			titleColor = res.getColor(R.color.image_title);
			lineColor = Color.rgb(225, 225, 225);
			loadingDrawable = R.drawable.content_loading;
			timeColor = res.getColor(R.color.article_item_time);
		}
	}
}
