package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 评论列表的颜色: resolved colours for the current day or night mode, and the image shown while an
 * avatar loads (an R.drawable id). Night mode is read once, here.
 */
public class SkinResources {
	public int emptyImageRes;
	public int likeNumColor;
	public int headerColor;
	public int authorNameColor;
	public int timeColor;
	public int contentColor;
	public int replyTextColor;
	public int replyBgColor;
	public int dividerBgColor;
	public int footerDividerBgColor;
	public int footerBgRes;
	public int dividerLineRes;

	public SkinResources(Context context) {
		Resources res = context.getResources();
		boolean night = PersonalizeSettings.isNightMode(context);
		emptyImageRes = night ? R.drawable.default_small_bg_night : R.drawable.default_small_bg;
		likeNumColor = res.getColor(night ? R.color.like_num_night : R.color.channel_item_name_selected);
		headerColor = res.getColor(R.color.newest_comment_title_color);
		authorNameColor = res.getColor(night ? R.color.comment_name_color_night : R.color.comment_name_color);
		timeColor = res.getColor(night ? R.color.theme_subtitle_night : R.color.theme_subtitle_day);
		contentColor = res.getColor(night ? R.color.comment_content_color_night : R.color.comment_content_color);
		replyTextColor = res.getColor(night ? R.color.comment_content_color_night : R.color.reply_content_color);
		replyBgColor = res.getColor(night ? R.color.comment_reply_bg_night_color : R.color.comment_reply_bg_color);
		dividerBgColor = res.getColor(night ? R.color.article_item_bg_night : R.color.article_item_bg);
		footerDividerBgColor = res.getColor(night ? R.color.theme_divider_night : R.color.theme_divider_day);
		footerBgRes = night ? R.drawable.selector_article_item_bg_night : R.drawable.selector_article_item_bg;
		dividerLineRes = night ? R.drawable.divider_soild_line_night : R.drawable.divider_soild_line;
	}
}
