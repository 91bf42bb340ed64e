/*
 * Resolves the colors and drawable ids for episode screens once, taking night or day resources
 * according to the night-mode setting at construction time. getInstance caches one shared
 * instance, so a later mode change shows only after release clears the cache and the next
 * getInstance builds a new one.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class EpisodeColors {
	private static EpisodeColors instance = null;
	
	/**
	 * The int color fields hold resolved color values, while defaultBoardImage, originLinkBg,
	 * dashHorizontalLine and dashVerticalLine hold drawable resource ids that callers still have
	 * to resolve.
	 */
	public int backgroundColor;
	public int topBarBgColor;
	public int titleColor;
	public int contentTextColor;
	public int secondaryTextColor;
	public int defaultBoardImage;
	public int itemBgColor;
	public int timeTextColor;
	public int commentNumTextColor;
	public int showMoreLinkColor;
	public int originLinkTextColor;
	public int dividerColor;
	public int originLinkBg;
	public int dashHorizontalLine;
	public int dashVerticalLine;
	
	public EpisodeColors(Context context){
		super();
		
		// The night check runs only here, so a built instance keeps the mode it was created with.
		if (PersonalizeSettings.isNightMode(context)) {
			backgroundColor = context.getResources().getColor(R.color.episode_bg_night);
			topBarBgColor = context.getResources().getColor(R.color.episode_top_bar_bg_night);
			titleColor = context.getResources().getColor(R.color.episode_title_night);
			contentTextColor = context.getResources().getColor(R.color.episode_content_text_night);
			// secondaryTextColor reuses the content text color in both modes rather than having
			// its own resource.
			secondaryTextColor = context.getResources().getColor(R.color.episode_content_text_night);
			// defaultBoardImage is the same drawable in both modes.
			defaultBoardImage = R.drawable.sns_default_board_img;
			itemBgColor = context.getResources().getColor(R.color.episode_item_bg_night);
			timeTextColor = context.getResources().getColor(R.color.episode_time_text_night);
			commentNumTextColor = context.getResources().getColor(R.color.episode_comment_num_text_night);
			showMoreLinkColor = context.getResources().getColor(R.color.episode_show_more_link_night);
			originLinkTextColor = context.getResources().getColor(R.color.episode_origin_link_text_night);
			dividerColor = context.getResources().getColor(R.color.episode_divider_color_night);
			originLinkBg = R.drawable.episode_origin_link_bg_night;
			dashHorizontalLine = R.drawable.dash_horizontal_line_night;
			dashVerticalLine = R.drawable.dash_vertical_line_night;
		}else{
			 backgroundColor = context.getResources().getColor(R.color.episode_bg);
			 topBarBgColor = context.getResources().getColor(R.color.episode_top_bar_bg);
			 titleColor = context.getResources().getColor(R.color.episode_title);
			 contentTextColor = context.getResources().getColor(R.color.episode_content_text);
			 secondaryTextColor = context.getResources().getColor(R.color.episode_content_text);
			 defaultBoardImage = R.drawable.sns_default_board_img;
			 itemBgColor = context.getResources().getColor(R.color.episode_item_bg);
			 timeTextColor = context.getResources().getColor(R.color.episode_time_text);
			 commentNumTextColor = context.getResources().getColor(R.color.episode_comment_num_text);
			 showMoreLinkColor = context.getResources().getColor(R.color.episode_show_more_link);
			 originLinkTextColor = context.getResources().getColor(R.color.episode_origin_link_text);
			 dividerColor = context.getResources().getColor(R.color.episode_divider_color);
			 originLinkBg = R.drawable.episode_origin_link_bg;
			 dashHorizontalLine = R.drawable.dash_horizontal_line;
			 dashVerticalLine = R.drawable.dash_vertical_line;
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance; the context from the
	 * first call decides the mode, and later contexts are ignored until release.
	 */
	public synchronized static EpisodeColors getInstance(Context context) {
		if (instance == null) {
			instance = new EpisodeColors(context);
		}
		return instance;
	}
	
	/**
	 * Although this is an instance method, it clears the static cache; existing references keep
	 * working with their old values.
	 */
	public void release()
	{
		instance = null;
	}
}
