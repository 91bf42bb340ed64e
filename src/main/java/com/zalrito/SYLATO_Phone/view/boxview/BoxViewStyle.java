/*
 * Builds one snapshot of colours, drawables and a style for UI code to read as public fields,
 * choosing a night set or a day set at construction. The two-argument constructor checks
 * PersonalizeSettings.isNightMode(context) and the isSupportNightMode flag, and fills the night
 * values only when both are true; otherwise it fills the day values. Some fields hold colours
 * already resolved to ARGB ints through Resources.getColor. Others hold raw R.drawable, R.color or
 * R.style ids that the caller must resolve or apply. Nothing updates an instance afterwards, so a
 * mode or theme change needs a new instance.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * Plain holder whose only code is its constructors. All fields are public and mutable, so any
 * caller that writes one changes the value for everyone sharing the instance.
 */
public class BoxViewStyle {
	/**
	 * Holds the R.color id article_item_bg or article_item_bg_night, not a resolved colour.
	 * articleItemBackgroundColor holds the resolved value of the same two resources.
	 */
	public int articleItemColor;
	/**
	 * The only Drawable object kept here. It is loaded in the constructor from
	 * rootblock_pageinfo_night_bg_2x or rootblock_pageinfo_blue_bg_2x, so both branches replace
	 * the null default.
	 */
	public Drawable blockBackground = null;
	/**
	 * Six cell colours, ordinary and special at high, mid and low levels, each resolved to ARGB.
	 * Both branches overwrite their explicit 0 defaults.
	 */
	public int cellOrdinaryHighColor = 0;
	public int cellOrdinaryMidColor = 0;
	public int cellOrdinaryLowColor = 0;
	public int cellSpecialHighColor = 0;
	public int cellSpecialMidColor = 0;
	public int cellSpecialLowColor = 0;

	/**
	 * In night mode this takes weibo_content_night, the same colour as weiboContentColor,
	 * snsShareItemNameColor and snsFriendIntroductionColor. Changing that one resource changes all
	 * four.
	 */
	public int themeRedColor;//主题红
	public int weiboBackgroundColor;
	public int weiboTitleColor;
	/**
	 * In night mode this resolves weibo_title_night, so it equals weiboTitleColor there.
	 */
	public int titleBlueColor;//标题蓝色
	public int weiboContentColor;
	public int snsShareItemNameColor;
	public int channelItemNameSelectedColor;
	public int snsFriendIntroductionColor;
	public int likeNumColor;
	public int channelItemContentColor;
	public int commentReplyBackgroundColor;
	/**
	 * An R.drawable id for a selector, sylato_item_selector or its _night variant, not a resolved
	 * colour.
	 */
	public int itemSelectorDrawable;
	public int mainBackgroundColor;
	public int newestCommentTitleColor;
	public int hotestCommentTitleColor;
	public int articleItemBackgroundColor;
	
	public int channelListSearchBarBgColor;
	/**
	 * This field and the next three hold R.drawable ids rather than resolved colours.
	 */
	public int channelListSearchButtonSelector;
	public int channelListEditTextDrawable;
	public int editTextParentBgDrawable;//编辑框父背景
	public int commentSendButtonDrawable;
	
	/**
	 * An R.style id. Both branches overwrite the 0 default: the night branch picks
	 * common_activity_title_text_theme and the day branch picks
	 * common_activity_title_text_theme_night.
	 */
	public int titleTextThemeStyle = 0;//标题栏文字样式
	/**
	 * A resolved colour that the constructor also copies into listBackgroundColor as its last
	 * step.
	 */
	public int settingBackgroundColor;
	public int listDividerColor;
	/**
	 * 此字段不再使用
	 */
	@Deprecated
	public int commentNameColor;
	/**
	 * In night mode replyContentColor resolves the same comment_content_color_night. In day mode
	 * replyContentColor has its own reply_content_color.
	 */
	public int commentContentColor;
	public int replyContentColor;
	/**
	 * An R.drawable id: msgline in night mode and msgline2 in day mode.
	 */
	public int messageLineDrawable;
	/**
	 * Unlike listDividerColor, this holds an R.color id and not a resolved colour, so callers need
	 * a resource lookup to get the ARGB value.
	 */
	public int dividerColor;//分割线颜色
	public int dashGapButtonDrawable;
	public int featureColumnHLineDrawable;
	/**
	 * In night mode this field, settingBgButtonSelector and settingFooterButtonDrawable all hold
	 * dlosedid_focused_btn. In day mode each has its own drawable.
	 */
	public int cornersButtonDrawable;
	/**
	 * Six R.drawable ids for bound and unbound social entries: a selector, a background and a
	 * focused background for each state.
	 */
	public int socialBindSelector;
	public int socialBindBackgroundDrawable;
	public int socialBindFocusedBackgroundDrawable;
	public int socialUnbindSelector;
	public int socialUnbindBackgroundDrawable;
	public int socialUnbindFocusedBackgroundDrawable;
	/**
	 * Five resolved text colours for the social entries. The fields ending in 3 come in normal and
	 * pressed pairs for the bound and unbound states.
	 */
	public int socialBindTextColor;
	public int socialBindTextColor3;
	public int socialBindTextPressColor3;
	public int socialUnbindTextColor3;
	public int socialUnbindTextPressColor3;
	/**
	 * R.drawable ids for each sharing target in the bound state. Each has an Unbind counterpart
	 * further down, except reportBindIcon.
	 */
	public int googleReadBindIcon;
	public int renrenBindIcon;
	public int sinaBindIcon;
	public int tencentBindIcon;
	public int sohoBindIcon;
	public int messageBindIcon;
	public int qzoneBindIcon;
	public int kaixinBindIcon;
	public int moreBindIcon;
	public int weixinBindIcon;
	public int wechatFriendshipBindIcon;
	public int qqShareBindIcon;
	public int evernoteBindIcon;
	public int collectBindIcon;
	public int pocketBindIcon;
	public int kindleBindIcon;
	public int smsBindIcon;
    public int reportBindIcon;//举报
	public int googleReadUnbindIcon;
	public int renrenUnbindIcon;
	public int sinaUnbindIcon;
	public int tencentUnbindIcon;
	public int sohoUnbindIcon;
	public int messageUnbindIcon;
	public int qzoneUnbindIcon;
	public int kaixinUnbindIcon;
	public int moreUnbindIcon;
	public int weixinUnbindIcon;
	public int wechatFriendshipUnbindIcon;
	public int qqShareUnbindIcon;
	public int evernoteUnbindIcon;
	public int collectUnbindIcon;
	public int pocketUnbindIcon;
	public int kindleUnbindIcon;
	public int smsUnbindIcon;
	public int verticalDividingDrawable;
	public int settingFooterButtonDrawable;
	public int defaultSmallBgDrawable;
	public int settingBgButtonSelector;
	public int articleMenuBgColor;
	public int circleAvatarDrawable;
    /**
     * The night value is read from ThemeColors.toolbarBackIcon when the constructor runs. The day
     * value is always ic_toolbar_back_white.
     */
    public int toolbarBackDrawable;
    /**
     * Despite the Color suffix, this field and topicSectionBgColor hold R.color ids, not resolved
     * colours.
     */
    public int personalCenterBgColor;
    public int topicSectionBgColor;
	// 标题栏与列表: resolved colours, except dividerDrawable, an R.drawable id
	public int textColor;
	public int titleTextColor;
	/**
	 * Set after the night/day branch from ThemeManager.themeColor, so it does not depend on night
	 * mode.
	 */
	public int titleBackgroundColor;
	/**
	 * A copy of settingBackgroundColor taken at the end of the constructor. A later write to
	 * either field is not mirrored in the other.
	 */
	public int listBackgroundColor;
	public int dividerDrawable;

	/**
	 * Same as the two-argument constructor with night mode allowed, so the result follows
	 * PersonalizeSettings.isNightMode(context).
	 */
	public BoxViewStyle(Context context){
		this(context,true);
	}
	
	/**
	 * Passing false forces the day set even when night mode is on. Passing true gives the night
	 * set only while night mode is on. A missing resource id makes getColor or getDrawable throw
	 * Resources.NotFoundException, so no instance is produced and every new field needs its
	 * resources for both modes.
	 */
	public BoxViewStyle(Context context, boolean isSupportNightMode){
        // Only the combination of night mode on and flag true takes this branch. All three other
        // combinations fall through to the day branch.
        if(PersonalizeSettings.isNightMode(context) && isSupportNightMode){
            Resources mResource = context.getResources();
            this.blockBackground = mResource.getDrawable(R.drawable.rootblock_pageinfo_night_bg_2x);
			this.cellOrdinaryHighColor = mResource.getColor(R.color.cell_ordinary_h_nigth);
            this.cellOrdinaryMidColor = mResource.getColor(R.color.cell_ordinary_m_night);
	        this.cellOrdinaryLowColor = mResource.getColor(R.color.cell_ordinary_l_night);
	    	this.cellSpecialHighColor = mResource.getColor(R.color.cell_special_h_night);
            this.cellSpecialMidColor = mResource.getColor(R.color.cell_special_m_night);
	        this.cellSpecialLowColor = mResource.getColor(R.color.cell_special_l_night);
	        this.weiboBackgroundColor = mResource.getColor(R.color.weibo_bg_night);
	        this.weiboTitleColor = mResource.getColor(R.color.weibo_title_night);
	        this.titleBlueColor = mResource.getColor(R.color.weibo_title_night);
	        this.weiboContentColor = mResource.getColor(R.color.weibo_content_night);
			this.themeRedColor = mResource.getColor(R.color.weibo_content_night);
			this.snsShareItemNameColor = mResource.getColor(R.color.weibo_content_night);
			// In night mode channelItemContentColor and channelItemNameSelectedColor both resolve
			// weibo_name_night.
			this.channelItemContentColor = mResource.getColor(R.color.weibo_name_night);
			this.commentReplyBackgroundColor = mResource.getColor(R.color.comment_reply_bg_night_color);
			this.channelItemNameSelectedColor = mResource.getColor(R.color.weibo_name_night);
			
			this.snsFriendIntroductionColor = mResource.getColor(R.color.weibo_content_night);
			this.likeNumColor = mResource.getColor(R.color.like_num_night);
	        this.itemSelectorDrawable = R.drawable.sylato_item_selector_night;
			this.mainBackgroundColor = mResource.getColor(R.color.sylato_main_background_night);
			// The newest and hottest comment title colours use the same two resources in both
			// branches, so they do not change with the mode.
			this.newestCommentTitleColor = mResource.getColor(R.color.newest_comment_title_color);
			this.hotestCommentTitleColor = mResource.getColor(R.color.hotest_comment_title_color);
			this.articleItemBackgroundColor = mResource.getColor(R.color.article_item_bg_night);
			this.channelListSearchBarBgColor = mResource.getColor(R.color.channel_list_search_bar_bg_night);
			this.channelListSearchButtonSelector = R.drawable.selector_channel_list_search_button_night;
			this.channelListEditTextDrawable = R.drawable.channel_list_edittext_night;
			this.editTextParentBgDrawable = R.drawable.edit_text_parent_bg_night;
			// Night mode reuses channel_list_edittext_night, the same drawable as
			// channelListEditTextDrawable. Day mode uses comment_send_btn.
			this.commentSendButtonDrawable = R.drawable.channel_list_edittext_night;//发送按钮背景
			this.titleTextThemeStyle = R.style.common_activity_title_text_theme;
			this.settingBackgroundColor = mResource.getColor(R.color.setting_nightbg);
			this.listDividerColor = mResource.getColor(R.color.sylato_list_divider_color_night);
			// Still filled although the field is marked deprecated, so any remaining reader gets a
			// colour that matches the mode.
			this.commentNameColor = mResource.getColor(R.color.comment_name_color_night);
			this.commentContentColor = mResource.getColor(R.color.comment_content_color_night);
			this.replyContentColor = mResource.getColor(R.color.comment_content_color_night);
			this.messageLineDrawable = R.drawable.msgline;
			this.dividerColor = R.color.divider_color_night;
			this.dashGapButtonDrawable = R.drawable.dlosedid_dashgap_night_btn;
            this.featureColumnHLineDrawable = R.drawable.feature_column_h_line_night;
			this.cornersButtonDrawable = R.drawable.dlosedid_focused_btn;
			this.socialBindSelector = R.drawable.selector_social_bind_night;
			this.socialBindBackgroundDrawable = R.drawable.social_bind_backgroud_night;
			this.socialBindFocusedBackgroundDrawable = R.drawable.social_bind_backgroud_focused_night;
	    	this.socialUnbindSelector = R.drawable.selector_social_unbind_night;
	    	this.socialUnbindBackgroundDrawable = R.drawable.social_unbind_backgroud_night;
			this.socialUnbindFocusedBackgroundDrawable = R.drawable.social_unbind_backgroud_focused_night;
			this.socialBindTextColor = mResource.getColor(R.color.social_bind_text_night_color);
			this.socialBindTextColor3 = mResource.getColor(R.color.social_bind_text_night_color3);
			this.socialBindTextPressColor3 = mResource.getColor(R.color.social_bind_text_night_press_color3);
	    	this.socialUnbindTextColor3 = mResource.getColor(R.color.social_unbind_text_night_color3);
	    	this.socialUnbindTextPressColor3 = mResource.getColor(R.color.social_unbind_text_night_press_color3);
			// These bind and unbind icon ids are assigned again lower in this branch. The later
			// assignment is the value that remains, so an edit made only here has no effect.
			this.googleReadBindIcon = R.drawable.social_googleread_bind_icon_night;
			this.renrenBindIcon = R.drawable.social_renren_bind_icon_night;
			this.sinaBindIcon = R.drawable.social_sina_bind_icon_night;
			this.tencentBindIcon = R.drawable.social_tencent_bind_icon_night;
			this.sohoBindIcon = R.drawable.social_soho_bind_icon_night;
			this.messageBindIcon = R.drawable.social_message_bind_icon_night;
			this.qzoneBindIcon = R.drawable.social_qzone_bind_icon_night;
			this.kaixinBindIcon = R.drawable.social_kaixin_bind_icon_night;
			this.moreBindIcon = R.drawable.social_more_bind_icon_night;
	    	this.weixinBindIcon = R.drawable.social_weixin_bind_icon_night;
			this.wechatFriendshipBindIcon = R.drawable.social_wechat_friendship_bind_icon_night;
			this.qqShareBindIcon = R.drawable.social_qqshare_bind_icon_night;
			this.evernoteBindIcon = R.drawable.social_evernote_bind_icon_night;
			this.collectBindIcon = R.drawable.social_collect_bind_icon_night;
			this.pocketBindIcon = R.drawable.social_pocket_bind_icon_night;
	    	this.smsBindIcon = R.drawable.social_sms_bind_icon_night;
			this.reportBindIcon = R.drawable.social_report_bind_icon_night;
			this.googleReadUnbindIcon = R.drawable.social_googleread_unbind_icon_night;
			this.renrenUnbindIcon = R.drawable.social_renren_unbind_icon_night;
			this.sinaUnbindIcon = R.drawable.social_sina_unbind_icon_night;
			this.tencentUnbindIcon = R.drawable.social_tencent_unbind_icon_night;
			this.sohoUnbindIcon = R.drawable.social_soho_unbind_icon_night;
			this.messageUnbindIcon = R.drawable.social_message_unbind_icon_night;
			this.qzoneUnbindIcon = R.drawable.social_qzone_unbind_icon_night;
			this.kaixinUnbindIcon = R.drawable.social_kaixin_unbind_icon_night;
			this.moreUnbindIcon = R.drawable.social_more_unbind_icon_night;
	    	this.weixinUnbindIcon = R.drawable.social_weixin_unbind_icon_night;
			this.wechatFriendshipUnbindIcon = R.drawable.social_wechat_friendship_unbind_icon_night;
			this.qqShareUnbindIcon = R.drawable.social_qqshare_unbind_icon_night;
			this.evernoteUnbindIcon = R.drawable.social_evernote_unbind_icon_night;
			this.collectUnbindIcon = R.drawable.social_collect_unbind_icon_night;
			this.pocketUnbindIcon = R.drawable.social_pocket_unbind_icon_night;
	    	this.smsUnbindIcon = R.drawable.social_sms_unbind_icon_night;
			this.verticalDividingDrawable = R.drawable.vertical_dividing_night;
			this.settingBgButtonSelector = R.drawable.dlosedid_focused_btn;
			this.settingFooterButtonDrawable = R.drawable.dlosedid_focused_btn;
			this.defaultSmallBgDrawable = R.drawable.default_small_bg_night;

			// Second assignment of the bind icons, and these values are final for the night
			// branch. Only this block sets kindleBindIcon.
			this.googleReadBindIcon = R.drawable.social_googleread_bind_icon_night;
			this.renrenBindIcon = R.drawable.social_renren_bind_icon_night;
			this.sinaBindIcon = R.drawable.social_sina_bind_icon_night;
			this.tencentBindIcon = R.drawable.social_tencent_bind_icon_night;
			this.sohoBindIcon = R.drawable.social_soho_bind_icon_night;
			this.messageBindIcon = R.drawable.social_message_bind_icon_night;
			this.qzoneBindIcon = R.drawable.social_qzone_bind_icon_night;
			this.kaixinBindIcon = R.drawable.social_kaixin_bind_icon_night;
			this.moreBindIcon = R.drawable.social_more_bind_icon_night;
			this.weixinBindIcon = R.drawable.social_weixin_bind_icon_night;
			this.wechatFriendshipBindIcon = R.drawable.social_wechat_friendship_bind_icon_night;
			this.qqShareBindIcon = R.drawable.social_qqshare_bind_icon_night;
			this.evernoteBindIcon = R.drawable.social_evernote_bind_icon_night;
			this.collectBindIcon = R.drawable.social_collect_bind_icon_night;
			this.pocketBindIcon = R.drawable.social_pocket_bind_icon_night;
			this.kindleBindIcon = R.drawable.social_kindle_bind_icon_night;//kindle
			this.smsBindIcon = R.drawable.social_sms_bind_icon_night;//短信
			this.reportBindIcon = R.drawable.social_report_bind_icon_night;//举报
			this.articleItemColor = R.color.article_item_bg_night;

			// Final unbind icon values for the night branch. Only this block sets
			// kindleUnbindIcon. No unbind field exists for the report icon.
			this.googleReadUnbindIcon = R.drawable.social_googleread_unbind_icon_night;
			this.renrenUnbindIcon = R.drawable.social_renren_unbind_icon_night;
			this.sinaUnbindIcon = R.drawable.social_sina_unbind_icon_night;
			this.tencentUnbindIcon = R.drawable.social_tencent_unbind_icon_night;
			this.sohoUnbindIcon = R.drawable.social_soho_unbind_icon_night;
			this.messageUnbindIcon = R.drawable.social_message_unbind_icon_night;
			this.qzoneUnbindIcon = R.drawable.social_qzone_unbind_icon_night;
			this.kaixinUnbindIcon = R.drawable.social_kaixin_unbind_icon_night;
			this.moreUnbindIcon = R.drawable.social_more_unbind_icon_night;
			this.weixinUnbindIcon = R.drawable.social_weixin_unbind_icon_night;
			this.wechatFriendshipUnbindIcon = R.drawable.social_wechat_friendship_unbind_icon_night;
			this.qqShareUnbindIcon = R.drawable.social_qqshare_unbind_icon_night;
			this.evernoteUnbindIcon = R.drawable.social_evernote_unbind_icon_night;
			this.collectUnbindIcon = R.drawable.social_collect_unbind_icon_night;
			this.pocketUnbindIcon = R.drawable.social_pocket_unbind_icon_night;
			this.kindleUnbindIcon = R.drawable.social_kindle_unbind_icon_night;//kindle
			this.smsUnbindIcon = R.drawable.social_sms_unbind_icon_night;//短信
			this.articleMenuBgColor = mResource.getColor(R.color.article_menu_bg_night);//文章页，底部菜单背景
			this.toolbarBackDrawable = ThemeColors.toolbarBackIcon;
			// Holds the R.color id setting_nightbg, the same resource that settingBackgroundColor
			// resolves. In night mode both fields describe one colour, one as an id and one as
			// ARGB.
			this.personalCenterBgColor = R.color.setting_nightbg;
			this.topicSectionBgColor=R.color.topic_section_bg_night_color;
			// textColor and titleTextColor are resolved from theme_text and theme_title with a
			// _night suffix here and a _day suffix in the other branch. dividerDrawable stays an
			// R.drawable id.
			this.textColor = mResource.getColor(R.color.theme_text_night);
			this.titleTextColor = mResource.getColor(R.color.theme_title_night);
			this.dividerDrawable = R.drawable.sylato_list_divider_bg_night;
		}else{
            // Day branch, taken when night mode is off or isSupportNightMode is false.
            Resources mResource = context.getResources();
			this.articleItemColor = R.color.article_item_bg;
	        this.blockBackground = mResource.getDrawable(R.drawable.rootblock_pageinfo_blue_bg_2x);
	        this.cellOrdinaryHighColor = mResource.getColor(R.color.cell_ordinary_h);
	        this.cellOrdinaryMidColor = mResource.getColor(R.color.cell_ordinary_m);
	        this.cellOrdinaryLowColor = mResource.getColor(R.color.cell_ordinary_l);
			this.cellSpecialHighColor = mResource.getColor(R.color.cell_special_h);
			this.cellSpecialMidColor = mResource.getColor(R.color.cell_special_m);
			this.cellSpecialLowColor = mResource.getColor(R.color.cell_special_l);
			this.themeRedColor = mResource.getColor(R.color.theme_red_color);
			// The theme colour is resolved from ThemeManager when the constructor runs. An instance
			// built before the theme colour changes keeps the old value.
			this.weiboBackgroundColor = mResource.getColor(ThemeManager.themeColor);
			this.weiboTitleColor = mResource.getColor(R.color.weibo_title);
			this.titleBlueColor = mResource.getColor(R.color.title_blue);
			// In day mode weiboContentColor resolves weibo_name. In night mode it resolves
			// weibo_content_night.
			this.weiboContentColor = mResource.getColor(R.color.weibo_name);
			this.snsShareItemNameColor = mResource.getColor(R.color.sns_share_item_name);
			this.channelItemNameSelectedColor = mResource.getColor(R.color.channel_item_name_selected);
			this.snsFriendIntroductionColor = mResource.getColor(R.color.sns_friend_user_introduction_color);
			// In day mode this shares channel_item_name_selected with
			// channelItemNameSelectedColor. In night mode it uses its own like_num_night.
			this.likeNumColor = mResource.getColor(R.color.channel_item_name_selected);
			this.channelItemContentColor = mResource.getColor(R.color.channel_item_content);
			this.commentReplyBackgroundColor = mResource.getColor(R.color.comment_reply_bg_color);
	        this.itemSelectorDrawable = R.drawable.sylato_item_selector;
			this.mainBackgroundColor = mResource.getColor(R.color.sylato_main_background);
			this.newestCommentTitleColor = mResource.getColor(R.color.newest_comment_title_color);
			this.hotestCommentTitleColor = mResource.getColor(R.color.hotest_comment_title_color);
			this.articleItemBackgroundColor = mResource.getColor(R.color.article_item_bg);
			this.channelListSearchBarBgColor = mResource.getColor(R.color.channel_list_search_bar_bg);
			this.channelListSearchButtonSelector = R.drawable.selector_channel_list_search_button;
			this.channelListEditTextDrawable = R.drawable.channel_list_edittext;
			this.editTextParentBgDrawable = R.drawable.edit_text_parent_bg;
			this.commentSendButtonDrawable = R.drawable.comment_send_btn;//发送按钮背景
			this.titleTextThemeStyle = R.style.common_activity_title_text_theme_night;
			this.settingBackgroundColor = mResource.getColor(R.color.settingbg);
			this.listDividerColor = mResource.getColor(R.color.sylato_list_divider_color);
			this.commentNameColor = mResource.getColor(R.color.comment_name_color);
			this.commentContentColor = mResource.getColor(R.color.comment_content_color);
			this.replyContentColor = mResource.getColor(R.color.reply_content_color);
			this.messageLineDrawable = R.drawable.msgline2;
			this.dividerColor = R.color.divider_color;
			this.dashGapButtonDrawable = R.drawable.dlosedid_dashgap_btn;
	        this.featureColumnHLineDrawable = R.drawable.feature_column_h_line;
			this.cornersButtonDrawable = R.drawable.dlosedid_corners_btn;
			this.socialBindSelector = R.drawable.selector_social_bind;
			this.socialBindBackgroundDrawable = R.drawable.social_bind_backgroud;
			this.socialBindFocusedBackgroundDrawable = R.drawable.social_bind_backgroud_focused;
	    	this.socialUnbindSelector = R.drawable.selector_social_unbind;
	    	this.socialUnbindBackgroundDrawable = R.drawable.social_unbind_backgroud;
			this.socialUnbindFocusedBackgroundDrawable = R.drawable.social_unbind_backgroud_focused;
			this.socialBindTextColor = mResource.getColor(R.color.social_bind_text_color);
			this.socialBindTextColor3 = mResource.getColor(R.color.social_bind_text_color3);
			this.socialBindTextPressColor3 = mResource.getColor(R.color.social_bind_text_press_color3);
	    	this.socialUnbindTextColor3 = mResource.getColor(R.color.social_unbind_text_color3);
	    	this.socialUnbindTextPressColor3 = mResource.getColor(R.color.social_unbind_text_press_color3);
			this.googleReadBindIcon = R.drawable.social_googleread_bind_icon;
			this.renrenBindIcon = R.drawable.social_renren_bind_icon;
			this.sinaBindIcon = R.drawable.social_sina_bind_icon;
			this.tencentBindIcon = R.drawable.social_tencent_bind_icon;
			this.sohoBindIcon = R.drawable.social_soho_bind_icon;
			this.messageBindIcon = R.drawable.social_message_bind_icon;
			this.qzoneBindIcon = R.drawable.social_qzone_bind_icon;
			this.kaixinBindIcon = R.drawable.social_kaixin_bind_icon;
			this.moreBindIcon = R.drawable.social_more_bind_icon;
	    	this.weixinBindIcon = R.drawable.social_weixin_bind_icon;
			this.wechatFriendshipBindIcon = R.drawable.social_wechat_friendship_bind_icon;
			this.qqShareBindIcon = R.drawable.social_qqshare_bind_icon;
			this.evernoteBindIcon = R.drawable.social_evernote_bind_icon;
			this.collectBindIcon = R.drawable.social_collect_bind_icon;
			this.pocketBindIcon = R.drawable.social_pocket_bind_icon;
	    	this.smsBindIcon = R.drawable.social_sms_bind_icon;
			this.reportBindIcon = R.drawable.social_report_bind_icon;
			this.googleReadUnbindIcon = R.drawable.social_googleread_unbind_icon;
			this.renrenUnbindIcon = R.drawable.social_renren_unbind_icon;
			this.sinaUnbindIcon = R.drawable.social_sina_unbind_icon;
			this.tencentUnbindIcon = R.drawable.social_tencent_unbind_icon;
			this.sohoUnbindIcon = R.drawable.social_soho_unbind_icon;
			this.messageUnbindIcon = R.drawable.social_message_unbind_icon;
			this.qzoneUnbindIcon = R.drawable.social_qzone_unbind_icon;
			this.kaixinUnbindIcon = R.drawable.social_kaixin_unbind_icon;
			this.moreUnbindIcon = R.drawable.social_more_unbind_icon;
	    	this.weixinUnbindIcon = R.drawable.social_weixin_unbind_icon;
			this.wechatFriendshipUnbindIcon = R.drawable.social_wechat_friendship_unbind_icon;
			this.qqShareUnbindIcon = R.drawable.social_qqshare_unbind_icon;
			this.evernoteUnbindIcon = R.drawable.social_evernote_unbind_icon;
			this.collectUnbindIcon = R.drawable.social_collect_unbind_icon;
			this.pocketUnbindIcon = R.drawable.social_pocket_unbind_icon;
	    	this.smsUnbindIcon = R.drawable.social_sms_unbind_icon;
			this.verticalDividingDrawable = R.drawable.vertical_dividing;
			// Bind icons are assigned a second time here. As in the night branch, these later
			// values stand, and only this block sets kindleBindIcon for the day set.
			this.googleReadBindIcon = R.drawable.social_googleread_bind_icon;
			this.renrenBindIcon = R.drawable.social_renren_bind_icon;
			this.sinaBindIcon = R.drawable.social_sina_bind_icon;
			this.tencentBindIcon = R.drawable.social_tencent_bind_icon;
			this.sohoBindIcon = R.drawable.social_soho_bind_icon;
			this.messageBindIcon = R.drawable.social_message_bind_icon;
			this.qzoneBindIcon = R.drawable.social_qzone_bind_icon;
			this.kaixinBindIcon = R.drawable.social_kaixin_bind_icon;
			this.moreBindIcon = R.drawable.social_more_bind_icon;
			this.weixinBindIcon = R.drawable.social_weixin_bind_icon;
			this.wechatFriendshipBindIcon = R.drawable.social_wechat_friendship_bind_icon;
			this.qqShareBindIcon = R.drawable.social_qqshare_bind_icon;
			this.evernoteBindIcon = R.drawable.social_evernote_bind_icon;
			this.collectBindIcon = R.drawable.social_collect_bind_icon;
			this.pocketBindIcon = R.drawable.social_pocket_bind_icon;
			this.kindleBindIcon = R.drawable.social_kindle_bind_icon;
			this.smsBindIcon = R.drawable.social_sms_bind_icon; //短信
			this.reportBindIcon = R.drawable.social_report_bind_icon;//举报
			this.settingBgButtonSelector = R.drawable.setting_bg_btn_selector;
			this.settingFooterButtonDrawable = R.drawable.setting_content_footer_tv_btn;
			this.defaultSmallBgDrawable = R.drawable.default_small_bg;
			// Final unbind icon values for the day set. Only this block sets kindleUnbindIcon.
			this.googleReadUnbindIcon = R.drawable.social_googleread_unbind_icon;
			this.renrenUnbindIcon = R.drawable.social_renren_unbind_icon;
			this.sinaUnbindIcon = R.drawable.social_sina_unbind_icon;
			this.tencentUnbindIcon = R.drawable.social_tencent_unbind_icon;
			this.sohoUnbindIcon = R.drawable.social_soho_unbind_icon;
			this.messageUnbindIcon = R.drawable.social_message_unbind_icon;
			this.qzoneUnbindIcon = R.drawable.social_qzone_unbind_icon;
			this.kaixinUnbindIcon = R.drawable.social_kaixin_unbind_icon;
			this.moreUnbindIcon = R.drawable.social_more_unbind_icon;
			this.weixinUnbindIcon = R.drawable.social_weixin_unbind_icon;
			this.wechatFriendshipUnbindIcon = R.drawable.social_wechat_friendship_unbind_icon;
			this.qqShareUnbindIcon = R.drawable.social_qqshare_unbind_icon;
			this.evernoteUnbindIcon = R.drawable.social_evernote_unbind_icon;
			this.collectUnbindIcon = R.drawable.social_collect_unbind_icon;
			this.pocketUnbindIcon = R.drawable.social_pocket_unbind_icon;
			this.kindleUnbindIcon = R.drawable.social_kindle_unbind_icon;
			this.smsUnbindIcon = R.drawable.social_sms_unbind_icon;
			this.articleMenuBgColor = mResource.getColor(R.color.article_menu_bg);
			this.circleAvatarDrawable = R.drawable.ic_circle_avatar;
			this.toolbarBackDrawable=R.drawable.ic_toolbar_back_white;
			// Stored as ids, as in the night branch: personal_center_bg here and
			// topic_section_bg_color on the next line.
			this.personalCenterBgColor = R.color.personal_center_bg;
			this.topicSectionBgColor=R.color.topic_section_bg_color;
			this.textColor = mResource.getColor(R.color.theme_text_day);
			this.titleTextColor = mResource.getColor(R.color.theme_title_day);
			this.dividerDrawable = R.drawable.sylato_list_divider_bg;
		}
		// Runs after either branch, so the title bar colour always comes from
		// ThemeManager.themeColor as it stands at this moment. In day mode it equals
		// weiboBackgroundColor, which resolves the same id.
		this.titleBackgroundColor = context.getResources().getColor(ThemeManager.themeColor);
		// Must stay after the branch, because settingBackgroundColor is only assigned inside it.
		// Moved above the branch, this line would copy the default 0. For example, in night mode
		// both fields end up as the resolved setting_nightbg colour.
		this.listBackgroundColor = this.settingBackgroundColor;
	}
}
