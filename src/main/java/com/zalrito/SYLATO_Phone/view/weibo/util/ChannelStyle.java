/*
 * Resolves the colours and drawables used by the channel screens once, in the constructor, from
 * the night-mode setting and the current theme colour. All fields are final, so the object is a
 * read-only snapshot. Many fields are aliases of a few base values, so pages that read different
 * field names still get matching colours.
 */
package com.zalrito.SYLATO_Phone.view.weibo.util;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

/**
 * 微博频道及旧版图文、分享页的配色：构造时按日夜间模式取一次，之后不随模式变化，换模式后要重新创建。
 * 颜色字段是解析后的 ARGB 值，名字以 Res/ResId/Resource/Drawable/Background 结尾的是资源 id。
 */
public class ChannelStyle {
	public final boolean isNightMode;

	// 文字
	public final int contentTextColor;
	public final int textColor;
	public final int nameTextColor;
	public final int titleTextColor;
	public final int titleColor;
	public final int topbarTextColor;
	public final int headerTextColor;
	public final int secondaryTextColor;
	public final int secondaryColor;
	public final int infoTextColor;
	public final int timeTextColor;
	public final int countTextColor;
	public final int hintTextColor;
	public final int footerTextColor;
	public final int refreshTextColor;
	public final int linkColor;
	public final int linkTextColor;
	public final int editTextColor;
	public final int searchTextColor;
	public final int buttonTextColor;
	public final int replyTextColor;
	/** 标题栏文字颜色，交给头部视图的 applyTitleColor。 */
	public final int headStyle;

	// 背景
	public final int backgroundColor;
	public final int listBackgroundColor;
	public final int contentBackgroundColor;
	public final int webBgColor;
	public final int headBackgroundColor;
	public final int headerBgColor;
	public final int titleBackgroundColor;
	public final int tabColor;
	public final int bottomBarColor;
	public final int editBackgroundColor;
	public final int searchBarBackgroundColor;
	public final int searchInputBackgroundColor;
	public final int buttonBackgroundColor;
	public final int replyBackgroundColor;
	public final int dividerColor;
	public final int progressColor;
	public final int progressDoneColor;

	// 资源 id
	public final int backgroundResId;
	public final int transpondBackgroundResId;
	public final int footerBackground;
	public final int dividerResId;
	public final int dividerDrawable;
	public final int topDividerResource;
	public final int gridSelectorDrawable;
	public final int listSelectorResource;
	public final int itemBackgroundResource;
	public final int itemBackgroundResId;
	public final int buttonBackgroundResource;
	public final int defaultImageRes;
	public final int defaultImageResId;

	public ChannelStyle(Context context) {
		Resources res = context.getResources();
		// Each night or day pair below picks its resource from this one flag, so every field
		// reflects the same mode.
		boolean night = PersonalizeSettings.isNightMode(context);
		isNightMode = night;
		// ThemeManager.themeColor is read as a colour resource id at this moment. All themed
		// fields below, such as links, header, tabs and progress, share this one resolved value.
		int themed = res.getColor(ThemeManager.themeColor);

		// contentTextColor is the base value for textColor, editTextColor and replyTextColor, so
		// changing this resource changes all four.
		contentTextColor = res.getColor(night ? R.color.weibo_content_night : R.color.weibo_content);
		textColor = contentTextColor;
		editTextColor = contentTextColor;
		nameTextColor = res.getColor(night ? R.color.weibo_name_night : R.color.weibo_name);
		titleTextColor = res.getColor(night ? R.color.weibo_title_night : R.color.weibo_title);
		titleColor = titleTextColor;
		// 标题栏是主题色，标题字色同其他标题栏
		topbarTextColor = ThemeColors.toolbarTitleColor;
		headerTextColor = topbarTextColor;
		// headerTextColor and headStyle alias the toolbar title colour. It comes from ThemeColors
		// and is not chosen by the night flag here.
		headStyle = topbarTextColor;
		// The time colour is shared by six more fields: secondary, info, time, count, footer and
		// refresh text.
		secondaryTextColor = res.getColor(night ? R.color.weibo_time_night : R.color.weibo_time);
		secondaryColor = secondaryTextColor;
		infoTextColor = secondaryTextColor;
		timeTextColor = secondaryTextColor;
		countTextColor = secondaryTextColor;
		footerTextColor = secondaryTextColor;
		refreshTextColor = secondaryTextColor;
		replyTextColor = contentTextColor;
		hintTextColor = res.getColor(night ? R.color.weibo_search_edithint_night : R.color.weibo_search_edithint);
		// Search text uses the hint colour, not the content colour.
		searchTextColor = hintTextColor;
		// Link colours follow the theme colour and do not change with night mode.
		linkColor = themed;
		linkTextColor = themed;
		buttonTextColor = res.getColor(night ? R.color.weibo_search_buttontext_night : R.color.weibo_search_buttontext);

		// One background colour covers the page, list, content, web and reply backgrounds.
		backgroundColor = res.getColor(night ? R.color.weibo_bg_night : R.color.weibo_bg);
		listBackgroundColor = backgroundColor;
		contentBackgroundColor = backgroundColor;
		webBgColor = backgroundColor;
		replyBackgroundColor = backgroundColor;
		// The head image background is chosen by night mode, unlike headerBgColor, which follows
		// the theme.
		headBackgroundColor = res.getColor(night ? R.color.weibo_head_img_bg_night : R.color.weibo_head_img_bg);
		headerBgColor = themed;
		titleBackgroundColor = themed;
		tabColor = themed;
		progressColor = themed;
		progressDoneColor = themed;
		bottomBarColor = res.getColor(night ? R.color.weibo_detail_bottombar_night : R.color.weibo_detail_bottombar);
		editBackgroundColor = res.getColor(night ? R.color.weibo_edittext_bg_night : R.color.weibo_edittext_bg);
		searchBarBackgroundColor = res.getColor(night ? R.color.weibo_search_cotentbg_night : R.color.weibo_search_cotentbg);
		searchInputBackgroundColor = res.getColor(night ? R.color.weibo_search_editbg_night : R.color.weibo_search_editbg);
		buttonBackgroundColor = res.getColor(night ? R.color.weibo_search_buttonbg_night : R.color.weibo_search_buttonbg);
		dividerColor = res.getColor(night ? R.color.weibo_friend_item_divider_night : R.color.weibo_friend_item_divider);

		// From here on the fields hold resource ids, not resolved colours. backgroundResId is the
		// colour id behind backgroundColor, for methods that take a resource.
		backgroundResId = night ? R.color.weibo_bg_night : R.color.weibo_bg;
		// The same drawable is used in both modes.
		transpondBackgroundResId = R.drawable.weibo_pinglun_backgroud;
		footerBackground = night ? R.drawable.selector_weibo_footer_loading_night : R.drawable.selector_weibo_footer_loading;
		dividerResId = night ? R.drawable.divider_soild_line_night : R.drawable.divider_soild_line;
		// dividerDrawable, gridSelectorDrawable, itemBackgroundResource and defaultImageRes each
		// have an alias field with the same value.
		dividerDrawable = night ? R.drawable.biaoqing_top_divider_dark : R.drawable.biaoqing_top_divider;
		topDividerResource = dividerDrawable;
		gridSelectorDrawable = night ? R.drawable.selector_weibo_grid_night : R.drawable.selector_weibo_grid_normal;
		listSelectorResource = gridSelectorDrawable;
		itemBackgroundResource = night ? R.drawable.selector_weibo_category_item_night1 : R.drawable.selector_weibo_category_item;
		itemBackgroundResId = itemBackgroundResource;
		// The search button selector and the default head image do not change with night mode.
		buttonBackgroundResource = R.drawable.selector_weibo_search_btn;
		defaultImageRes = R.drawable.weibo_head;
		defaultImageResId = defaultImageRes;
	}
}
