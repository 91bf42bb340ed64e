/*
 * Picks, once per construction, the drawables, colors and resource IDs that the share screens use
 * for day or night appearance. The constructor asks PersonalizeSettings whether night mode is on.
 * It then fills the public fields from one of two parallel branches, and callers read those fields
 * directly. Some fields hold colors already resolved through Resources.getColor, some hold raw
 * R.drawable or R.color IDs that still need resolving, and three hold loaded Drawable objects. The
 * mode is never read again after construction, so a mode switch needs a new instance to take
 * effect.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * Every field is public and non-final, so any holder of the instance can overwrite a value before
 * other code reads it.
 */
public class ShareThemeStyle {
	//分割线 标签菜单关注的分割线
	public int dividerRes = 0;
	//列表
	public int itemBgRes = 0;
	//网格
	public int gridBgRes = 0;
	//私信聊天item背景
	public Drawable letterChatItemDrawable;
	
	/**
	 * Neither constructor branch assigns this field, so it stays 0 in both modes.
	 */
	public int spacing = 0;
	//网格标题默认颜色
	public int titleColor = 0;
	//网格标题发表评论时颜色
	public int sendCommentColor = 0;
	//背景颜色
	public int bgColor = 0;
	//昵称颜色
	public int nameColor = 0;
	//时间颜色
	public int timeColor = 0;
	// 评论
	public int commentColor = 0;
	//内容颜色
	public int subContentColor = 0;
	//body颜色
	public int bodyTextColor = 0;
	//标题颜色
	public int titleColor2 = 0;
	//body颜色
	public int editTextColor = 0;
	//底下的bar的颜色
	public int bottomBarColor = 0;
	//选中的tab的颜色
	public int tabPressedColor = 0;
	//奥运选中的tab的颜色
	public int tabBarPressedColor = 0;
	//title颜色
	public int moreBarTitleColor = 0;
	//聊天泡泡背景颜色 
	public int transpondBgRes = 0;
	//聊天泡泡背景圖片 
	public Drawable friendBgDrawable = null;
	//聊天泡泡背景圖片 
	public Drawable meBgDrawable = null;
	
	//聊天泡泡背景圖片 
	public int friendBgRes = 0;
	//聊天泡泡背景圖片 
	public int meBgRes = 0;
	//分割线灰色 加入标签
	public int categoryTitleLayoutColor = 0;
	//加入标签 白色
	public int itemNormalColor = 0;
	//标签管理设置 背景的颜色
	public int settingBgColor = 0;
	//推荐标签所有关注背景色
	public int settingBgColor2=0;
	//标签 关注处 搜索框字体色
	public int editBgColor=0;
	//标签 关注处 搜索框下方线色
	public int channelEditBgRes=0;
	//获取日夜模式
	public boolean isDay = false;
	//标签 关注添加 灰色背景
	public int headImgBgColor=0;
	//标签 关注添加  标签背景 - 加入
	public int categoryItemRes1;
	//标签 关注添加  标签背景 - 取消
	public int categoryItemRes2;
	//标签 关注添加  标签字体
	public int categoryItemTextColor;
	
	//webview刷新的颜色
	public int webviewShowingColor;
	
	//标签关注 搜索框 标签搜索框
	public int channelSearchBarBgColor;
	
	//标签关注 提交按钮
	public int sendBtnRes;
	
	//聊天区域bg区
	public int contentBgColor;
	
	//搜索按钮
	public int searchBtnRes;
	
	//分页加载功能的文字：“正在加载”
	public int footerLoadingRes;
	
	//评论、分享页面的发表按钮
	public int sendButtonTextColor;
	
	//正文中的html标签文字颜色
	public int linkColor;
	
	//分页加载功能 碎片化
	public int footerLoadingRes2;
	
	// 列表每个item线颜色
	public int itemLineBgRes;
	
	//popupwindow br
	public int popupStyleRes;
	
	//Olympic Bg Color
	public int olympicBgColor;
	
	//分享背景，夜间模式，
	public boolean isNight;
	
	//奥运背景焦点选中时，所有选项中焦点的颜色 Olympic_focus_allitem_color_pressed
	public int olympicFocusAllItemColorPressed;
	
	//奥运文章焦点图聚焦中区域，下面的那条线的颜色  Olympic_focus_item_line_color_forNight
	public int olympicFocusItemLineColor;
	
	//分享--正文区域-加载进度条图片
	public int contentLoadingRes;
	
	//微博标签list-- listitem2
	public int categoryItemNormalColor2;
	
	//微博搜索  输入框提示字体
	public int searchEditHintColor;

	//微博搜索  输入框背景色
	public int searchEditBgColor;

	//微博搜索  搜索内容展示区域背景
	public int searchContentBgColor;

	//微博搜索   搜索按钮字体
	public int searchButtonTextColor;

	//微博搜索   搜索按钮背景
	public int searchButtonBgColor;
	
	//新微博中，朋友的item的字体、背景，分割线颜色
	public int friendItemAlphaTextColor;
	/**
	 * Like friendItemAlphaTextColor, this holds a resolved color value, not a resource ID.
	 */
	public int friendItemAlphaBgColor;
	public int friendItemDividerColor;

	/**
	 * Both branches must assign the same fields. A field left out of one branch keeps its Java
	 * default (0, null or false) in that mode, with no error. The Context is used only to read the
	 * setting and the resources; it is not stored.
	 */
	public ShareThemeStyle(Context context){
		if(PersonalizeSettings.isNightMode(context)){
			// isNight and isDay are always set to opposite values, so either flag can be tested;
			// keep them in step when editing either branch.
			isNight=true;
			Resources resources = context.getResources();
			// The ints named with a Res suffix here hold resource IDs, not colors or drawables,
			// and must still be resolved through Resources before use.
			dividerRes = R.drawable.biaoqing_top_divider_dark;
			itemBgRes = R.drawable.selector_weibo_item_night;
			gridBgRes = R.drawable.selector_weibo_grid_night;
			// The Drawable fields are loaded now, so the instance carries drawable objects as well
			// as IDs.
			letterChatItemDrawable = resources.getDrawable(R.drawable.selector_weibo_letter_chat_item_night);
			titleColor = resources.getColor(R.color.weibo_title_night);
			// article_send_comment is read in both modes, so sendCommentColor does not change with
			// night mode.
			sendCommentColor = resources.getColor(R.color.article_send_comment);
			bgColor = resources.getColor(R.color.weibo_bg_night);
			
			nameColor = resources.getColor(R.color.weibo_content_night);
			timeColor = resources.getColor(R.color.weibo_time_night);
			commentColor = resources.getColor(R.color.weibo_comment_night);
			// In night mode nameColor, subContentColor and bodyTextColor all come from
			// weibo_content_night.
			subContentColor = resources.getColor(R.color.weibo_content_night);
			bodyTextColor = resources.getColor(R.color.weibo_content_night);
			titleColor2 = resources.getColor(R.color.weibo_title_night);
			editTextColor = resources.getColor(R.color.editpagetext_night);
			bottomBarColor = resources.getColor(R.color.weibo_detail_bottombar_night);
			tabPressedColor = resources.getColor(R.color.weibo_tabbar_pressed_night);
			// This is the same resource the day branch reads; only tabPressedColor has a night
			// variant.
			tabBarPressedColor = resources.getColor(R.color.olympic_tabbarPressed);
			moreBarTitleColor = resources.getColor(R.color.article_tool_morebar_title_color_night);
			// This stores an R.color ID, unlike the getColor results around it. A caller must
			// resolve it, for example with Resources.getColor(transpondBgRes), before using it as
			// a color.
			transpondBgRes = R.color.transpondbgnight;
			friendBgDrawable = resources.getDrawable(R.drawable.weibo_letter_chat_friend_bg_night);
			meBgDrawable = resources.getDrawable(R.drawable.weibo_letter_chat_me_bg_night);
			
			// friendBgRes and meBgRes name the same resources as friendBgDrawable and
			// meBgDrawable, so callers get both the ID and a loaded Drawable.
			friendBgRes = R.drawable.weibo_letter_chat_friend_bg_night;
			meBgRes = R.drawable.weibo_letter_chat_me_bg_night;
			//关注添加的一条复用
			categoryTitleLayoutColor = resources.getColor(R.color.weibo_category_title_layout_night);
			itemNormalColor = resources.getColor(R.color.weibo_item_normal_night);
			isDay = false;
			//标签关注添加处背景
			headImgBgColor = resources.getColor(R.color.weibo_head_img_bg_night);
			
			categoryItemRes1 = R.drawable.selector_weibo_category_item_night1;
			
			// Night mode has its own second category selector, while the day branch reuses
			// selector_weibo_item, the same drawable as itemBgRes.
			categoryItemRes2 = R.drawable.selector_weibo_category_item_night2;
			
			categoryItemTextColor = resources.getColor(R.color.weibo_category_item_text_night);
			
			// webview_showing is read in both modes.
			webviewShowingColor = resources.getColor(R.color.webview_showing);
			
			//标签关注背景色
			settingBgColor = resources.getColor(R.color.setting_nightbg);
			
			// settingBgColor2 always equals settingBgColor: setting_nightbg here and white in day
			// mode.
			settingBgColor2 = resources.getColor(R.color.setting_nightbg);
			
			//标签关注  搜索框下面背景色
			editBgColor = resources.getColor(R.color.weibo_edittext_bg_night);
			
			//标签关注  搜索框大背景色
			channelEditBgRes = R.drawable.channel_list_edittext_night;
			
			//标签关注  搜索框
			channelSearchBarBgColor = resources.getColor(R.color.channel_list_search_bar_bg_night);
			
			//标签关注 提交按钮
			sendBtnRes = R.drawable.icon_send_btn_night;
			
			//聊天区域bg区
			contentBgColor = resources.getColor(R.color.weibo_content_bg);
			
			//searchBtnRes
			searchBtnRes = R.drawable.selector_channel_list_search_button_night;
			
			//分页加载功能的文字：“正在加载”
			footerLoadingRes = R.drawable.selector_weibo_footer_loading;
			
			//评论、分享页面的发表按钮
			sendButtonTextColor = resources.getColor(R.color.weibo_send_button_text_color_night);
			
			//正文中的html标签文字颜色
			linkColor = resources.getColor(R.color.hype_link_color_night);
			
			//分页加载功能 碎片化
			footerLoadingRes2 = R.drawable.selector_weibo_footer_loading_night;
			
			// This is an R.color ID, not a resolved color, in both branches.
			itemLineBgRes = R.color.article_item_line_bg_night;
			
			//popupstyle
			popupStyleRes = R.drawable.share_popuwindow_style_night;
			
			// This is a resolved color. The day branch assigns it near its top instead; the order
			// has no effect because no assignment reads another field.
			olympicBgColor=resources.getColor(R.color.olympic_bg_night);
			
			// Both branches store the same unresolved R.color ID here. The next field,
			// olympicFocusItemLineColor, is instead a resolved color with a night variant.
			olympicFocusAllItemColorPressed = R.color.Olympic_focus_allitem_color_pressed;
			
			olympicFocusItemLineColor = resources.getColor(R.color.Olympic_focus_item_line_color_forNight);
			
			//分享--正文区域-加载进度条图片
			contentLoadingRes = R.drawable.content_loading_night;
			
			// Night mode uses a dedicated weibo_category_item_normal_night_2 color. Day mode
			// reuses weibo_item_normal, the color already held in itemNormalColor.
			categoryItemNormalColor2 = resources.getColor(R.color.weibo_category_item_normal_night_2);
			
			searchEditHintColor = resources.getColor(R.color.weibo_search_edithint_night);

			searchEditBgColor = resources.getColor(R.color.weibo_search_editbg_night);

			searchContentBgColor = resources.getColor(R.color.weibo_search_cotentbg_night);

			searchButtonTextColor = resources.getColor(R.color.weibo_search_buttontext_night);

			searchButtonBgColor = resources.getColor(R.color.weibo_search_buttonbg_night);
			
			// The friend-item text, background and divider colors each switch to their _night
			// resource in this branch.
			friendItemAlphaTextColor = resources.getColor(R.color.weibo_friend_item_alpha_text_night);
			
			friendItemAlphaBgColor = resources.getColor(R.color.weibo_friend_item_alpha_bg_night);
			
			friendItemDividerColor = resources.getColor(R.color.weibo_friend_item_divider_night);
			
		}else{
			// This mirrors the night branch with day resources; a field added to one branch needs
			// a matching line here.
			isNight=false;
			Resources resources = context.getResources();
			dividerRes = R.drawable.biaoqing_top_divider;
			itemBgRes = R.drawable.selector_weibo_item;
			gridBgRes = R.drawable.selector_weibo_grid_normal;
			titleColor = resources.getColor(R.color.weibo_title);
			sendCommentColor = resources.getColor(R.color.article_send_comment);
			letterChatItemDrawable = resources.getDrawable(R.drawable.selector_weibo_letter_chat_item);
			bgColor = resources.getColor(R.color.weibo_bg);
			// olympicBgColor comes from olympic_bg here and from olympic_bg_night in night mode.
			olympicBgColor = resources.getColor(R.color.olympic_bg);
			nameColor = resources.getColor(R.color.weibo_name);
			timeColor = resources.getColor(R.color.weibo_time);
			moreBarTitleColor = resources.getColor(R.color.article_tool_morebar_title_color);
			commentColor = resources.getColor(R.color.weibo_comment);
			bodyTextColor = resources.getColor(R.color.weibo_content);
			// In day mode subContentColor reads article_item_line_bg, whereas night mode gives it
			// the same color as nameColor and bodyTextColor.
			subContentColor = resources.getColor(R.color.article_item_line_bg);
			titleColor2 = resources.getColor(R.color.weibo_title);
			editTextColor = resources.getColor(R.color.editpagetext);
			bottomBarColor = resources.getColor(R.color.weibo_detail_bottombar);
			// The day tab color comes from sylato_bottom_tab_pressed, a different resource family
			// from the night branch's weibo_tabbar_pressed_night.
			tabPressedColor = resources.getColor(R.color.sylato_bottom_tab_pressed);
			tabBarPressedColor = resources.getColor(R.color.olympic_tabbarPressed);
			transpondBgRes = R.color.transpondbg;
			friendBgDrawable = resources.getDrawable(R.drawable.weibo_letter_chat_friend_bg);
			meBgDrawable = resources.getDrawable(R.drawable.weibo_letter_chat_me_bg);
			
			friendBgRes = R.drawable.weibo_letter_chat_friend_bg;
			meBgRes = R.drawable.weibo_letter_chat_me_bg;
			//关注添加的一条复用
			categoryTitleLayoutColor = resources.getColor(R.color.weibo_category_title_layout);
			itemNormalColor = resources.getColor(R.color.weibo_item_normal);
			// This is set true only in this branch, the inverse of isNight.
			isDay = true;
			//标签关注添加处背景
			headImgBgColor = resources.getColor(R.color.weibo_head_img_bg);
			
			categoryItemRes1 = R.drawable.selector_weibo_category_item;
			
			// This reuses selector_weibo_item, so categoryItemRes2 and itemBgRes name the same
			// drawable in day mode.
			categoryItemRes2 = R.drawable.selector_weibo_item;
			
			categoryItemTextColor = resources.getColor(R.color.weibo_category_item_text);
			
			webviewShowingColor = resources.getColor(R.color.webview_showing);
			
			//标签关注背景色
			settingBgColor = resources.getColor(R.color.white);
			
			// Both setting backgrounds resolve to white in day mode.
			settingBgColor2 = resources.getColor(R.color.white);
			
			//标签关注  搜索框下面背景色
			editBgColor = resources.getColor(R.color.weibo_edittext_bg);
			
			//标签关注  搜索框大背景色
			channelEditBgRes = R.drawable.channel_list_edittext;
			
			//标签关注  搜索框
			channelSearchBarBgColor = resources.getColor(R.color.channel_list_search_bar_bg);
			
			//标签关注 提交按钮
			sendBtnRes = R.drawable.icon_send_btn;
			
			//聊天区域bg区
			contentBgColor = resources.getColor(R.color.white);
			
			//searchBtnRes
			searchBtnRes = R.drawable.selector_weibo_search_btn;
			
			//分页加载功能的文字：“正在加载”
			footerLoadingRes = R.drawable.selector_weibo_footer_loading;
			
			//评论、分享页面的发表按钮
			sendButtonTextColor = resources.getColor(R.color.weibo_send_button_text_color);
			
			//正文中的html标签文字颜色
			linkColor = resources.getColor(R.color.hype_link_color);
			
			//分页加载功能 碎片化
			footerLoadingRes2 = R.drawable.selector_weibo_footer_loading;
			
			// As in night mode, this is an unresolved R.color ID.
			itemLineBgRes = R.color.article_item_line_bg;
			
			//popupstyle
			popupStyleRes = R.drawable.share_popuwindow_style;
			
			// This is the same unresolved ID as in the night branch.
			olympicFocusAllItemColorPressed = R.color.Olympic_focus_allitem_color_pressed;
			
			olympicFocusItemLineColor = resources.getColor(R.color.Olympic_focus_item_line_color);
			
			//分享--正文区域-加载进度条图片
			contentLoadingRes = R.drawable.content_loading;
			
			// This is the same color as itemNormalColor in day mode.
			categoryItemNormalColor2= resources.getColor(R.color.weibo_item_normal);
			
			searchEditHintColor = resources.getColor(R.color.weibo_search_edithint);

			searchEditBgColor = resources.getColor(R.color.weibo_search_editbg);

			searchContentBgColor = resources.getColor(R.color.weibo_search_cotentbg);

			searchButtonTextColor = resources.getColor(R.color.weibo_search_buttontext);

			searchButtonBgColor = resources.getColor(R.color.weibo_search_buttonbg);
			
			friendItemAlphaTextColor = resources.getColor(R.color.weibo_friend_item_alpha_text);
			
			friendItemAlphaBgColor = resources.getColor(R.color.weibo_friend_item_alpha_bg);
			
			// This is the last day assignment; everything after it is shared by both modes.
			friendItemDividerColor = resources.getColor(R.color.weibo_friend_item_divider);
			
		}
	}
	
}
