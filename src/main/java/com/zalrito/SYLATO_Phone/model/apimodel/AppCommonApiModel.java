/*
 * Holds the app's table of remote endpoint addresses as plain string fields and moves that table
 * between components. The no-arg constructor fills in built-in default addresses. When the object
 * is built from JSON through the type that getGsonType reports, or rebuilt from a Parcel, that
 * path decides the values instead. Getters hand out single addresses, and a subset of setters lets
 * callers replace them at run time. Reading from and writing to a Parcel share one fixed sequence
 * that starts with the base class state, so both sequences must change together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Pure data holder: no method here opens a connection, checks an address or combines fields, so
 * every value reaches callers exactly as stored, query string included. It inherits Parcel
 * handling and the getGsonType contract from BasicProObject and appends its own strings after the
 * base state.
 */
public class AppCommonApiModel extends BasicProObject {
    /**
     * Fixed stream version for Java serialization of this class. If instances are ever serialized
     * that way, changing the number makes earlier serialized copies unreadable.
     * getSerialVersionUID exposes the same value to other code.
     */
    private static final long serialVersionUID = -4920995021417287246L;
    /**
     * Each address field starts with the constructor default. A JSON value, a Parcel value or a
     * setter can replace it later. A null stored in any field is passed unchanged to whoever calls
     * its getter, because no accessor substitutes a fallback.
     */
    private String daily_hot_url;
    private String daily_hot_promote_url;
    /**
     * This field and the next default to addresses whose query already holds a full_arg list. The
     * getters return that text untouched, so code that adds parameters to these values has to
     * extend an existing query rather than start a new one.
     */
    private String subscription_promote_url;
    private String subscription_block_url;
    private String find_quality_content_url;
    private String find_quality_promote_url;
    private String find_content_repository_url;
    private String personal_promote_url;
    private String personal_message_url;
    private String global_message_url;
    private String discussion_message_url;
    /**
     * like_url and like_sync_url default to the same script, and only the act=sync query on the
     * second tells them apart. Replacing one through JSON or a Parcel does not change the other.
     */
    private String like_url;
    private String like_sync_url;
    private String sns_check_new_url;
    /**
     * The sns timeline, comment, message and friendship fields from here on mostly default to one
     * sns host. sns_check_new_url and sns_messages_unread_count_url default to a different message
     * host, so moving the sns host means replacing those two as well.
     */
    private String sns_home_timeline_url;
    private String sns_feed_user_timeline_url;
    private String sns_comment_add_url;
    private String sns_comment_reply_url;
    private String sns_comment_list_url;
    private String sns_feed_like_url;
    private String sns_messages_timeline_url;
    private String sns_messages_unread_count_url;
    private String sns_message_read_url;
    private String sns_messages_sidebar_unread_list_url;
    private String sns_friendships_following_url;
    private String sns_friendships_follower_url;
    private String sns_friendship_url;
    private String sns_suggestions_friends_url;
    /**
     * Named like the sns group, but its default lives under a weibo directory on the app's general
     * host. sns_weibo_post_url below defaults to yet another host with an act=post_img query.
     */
    private String sns_account_sns_login_url;
    private String sns_weibo_friends_url;
    private String sns_weibo_post_url;
    private String sns_user_edit_url;
    private String sns_user_show_url;
    private String sns_article_full_url;
    /**
     * comment_list_url and comment_url share the act=get_comments query but point at different
     * scripts. comment_reply_url and comment_count_url carry their own act values, and the hot,
     * like and dislike defaults carry no query at all.
     */
    private String comment_list_url;
    private String comment_url;
    private String comment_reply_url;
    private String comment_count_url;
    private String comment_hot_url;
    private String comment_like_url;
    private String comment_dislike_url;
    /**
     * Defaults to the same stat script as article_stat_url plus a from=sns query. It is kept as a
     * separate field, so redirecting one report address leaves the other as it was.
     */
    private String sns_stat_url;
    /**
     * localremove_url and localsave_url default to one script and differ only in the act value of
     * the query. The constructor assigns them in the opposite order to their declaration, which
     * has no effect because constructor assignments are not positional.
     */
    private String localremove_url;
    private String localsave_url;
    private String get_weather_url;
    private String get_city_url;
    private String user_tag_url;
    private String user_tag_multi_url;
    private String personal_invitation_info_url;
    private String comment_report_url;
    private String comment_del_url;
    private String api_article_report; //举报接口
    private String worldcup_topic; //杯频道
    /**
     * The stat fields from here to dis_post_exposure_stat_url are report addresses. In this run,
     * only stat_block_stay_url, stat_stay_url and stat_client_url have setters; the others change
     * only through the constructor, JSON or a Parcel.
     */
    private String stat_block_stay_url;
    private String stat_stay_url;
    private String stat_client_url;
    private String credit_stat_url;
    private String article_stat_url;
    private String post_stat_url;
    private String dis_post_exposure_stat_url; //讨论接口广告帖子曝光统计
    /**
     * Most discussion fields from here default to scripts under one discussion API path.
     * discussion_messages_timeline_url is the exception and defaults to the sns host. The three
     * like_post fields share one script and are told apart by act=list, add and remove.
     */
    private String discussion_post_report_url;
    private String discussion_get_post_info_url;
    private String discussion_add_post_url;
    private String discussion_del_post_url;
    private String discussion_like_post_list_url;
    private String discussion_like_post_add_url;
    private String discussion_like_post_remove_url;

    /**
     * Accessors for this block use mixed names. Several begin with getGroup_, and the three list
     * addresses are read through getDiscussionListUrl, getSubscribeDiscussionUrl and
     * getMoreDiscussionUrl. When tracing where a value is used, search for the field name as well
     * as the getter.
     */
    private String discussion_add_comment_url;
    private String discussion_del_comment_url;
    /**
     * These three list addresses default to one script. The plain one has no query, and the other
     * two add act values for the subscribed and the more-discussions listings.
     */
    private String discussion_list_discussion_url;
    private String discussion_list_discussion_subscribe_url;
    private String discussion_list_discussion_more_url;
    /**
     * discussion_subscribe_url and discussion_subscribe_cancel_url share a script and differ only
     * in act=subscribe versus act=cancel.
     */
    private String discussion_subscribe_url;
    private String discussion_subscribe_cancel_url;
    private String discussion_img_one_upload_url;
    private String discussion_messages_timeline_url;
    private String sns_edit_nickname_url;
    private String sns_edit_avatar_url;
    private String discussion_get_comment_url;
    private String discussion_comment_report_url;
    private String get_post_hot_url;
    private String get_post_selected_url;
    private String discussion_get_post_subscribe_url;
    /**
     * Most wl fields declared from here default to one host and are routed by c and m query
     * parameters rather than by path. wl_user_agreement_url defaults to a static page instead.
     */
    private String wl_city_list_url;
    private String wl_category_list_url;
    private String wl_sms_code_url;
    /**
     * Declared among the wl fields, but its default is an https account address on the sns host,
     * and it is read through getSns_mobile_binding. It is parceled between wl_sms_code_url and
     * wl_favor_list_url, so its place in the Parcel order follows this position.
     */
    private String sns_mobile_binding;
    /**
     * The default query fixes p=0 and size=10 for this list, and wl_order_list_url below fixes p=0
     * and size=20. The getters return these parameters as stored, so another page or size needs a
     * rewritten string or a replaced value.
     */
    private String wl_favor_list_url;
    private String wl_favor_add_url;
    private String wl_favor_remove_url;
    private String wl_order_list_url;
    private String wl_order_detail_url;
    private String wl_user_agreement_url;
    private String center_message_url;
    private String sylato_club_url;
    /**
     * The five wl_stat fields default to one action_stat route and differ only in the m parameter.
     * Each has its own getter and setter pair.
     */
    private String wl_stat_load_next_batch_url;
    private String wl_stat_read_url;
    private String wl_stat_share_url;
    private String wl_stat_order_url;
    private String wl_stat_load_wl_tab_url;
    /**
     * The default holds a sign_arg value made of a word, a pipe character and a comma-separated
     * list. It is stored and returned verbatim, pipe included, so any URL encoding is left to the
     * code that sends the request.
     */
    private String app_style_url;
    private String app_interaction_url;
    private String discussion_tab_info_url;
    private String discussion_get_post_label_url;
    private String discussion_get_post_for_label_url;


    /**
     * search_url carries both full_arg and sign_arg in its default query. search_keywords_url only
     * adds a c route parameter, and favorite_search_url is a bare path ending in a slash.
     */
    private String search_url;
    private String search_keywords_url;
    private String favorite_search_url;
    /**
     * wl_like_save_url and wl_like_remove_url differ only in the m value of their default query.
     */
    private String wl_like_save_url;
    private String wl_like_remove_url;
    /**
     * The wl_comment fields default to comment scripts on a comment host, not to the wl host.
     * wl_comment_like_url has the same script path as comment_like_url but a different host, so
     * the two are replaced separately.
     */
    private String wl_comment_list_url;
    private String wl_comment_reply_url;
    private String wl_comment_like_url;
    private String wl_comment_del_url;
    private String wl_comment_report_url;
    private String sync_user_block_url;
    /**
     * The only default in this class outside the domain shared by every other field. It names an
     * OAuth2 access-token endpoint of a public messaging service and, like the rest, is returned
     * as stored.
     */
    private String wechat_oauth2_access_token_url;
    private String report_url;
    /**
     * The sns fields from here to sns_at_list use short names without a _url suffix. Each of them
     * has a getter and setter pair.
     */
    private String sns_del_comment;
    private String sns_profile;
    private String sns_get_user_credit;
    private String sns_other_feeds;
    private String sns_my_feeds;
    private String sns_daren_feeds;
    private String sns_del_like;
    private String sns_add_like;
    private String sns_add_comment;
    private String sns_del_feed;
    private String sns_comment_list;
    private String sns_liker_list;
    private String sns_daren_list;
    private String sns_at_list;

    /**
     * Four registration addresses whose defaults are sibling scripts in one push directory. Three
     * are read through getters with underscores; meizu_regid_add is read through the camel-case
     * getMeizuRegidAdd.
     */
    private String huawei_token_add;
    private String xiaomi_token_add;
    private String oppo_regid_add;
    private String meizu_regid_add;

    /**
     * The default ends in a slash, as do report_url and favorite_search_url. Anything appended to
     * these values starts right after that slash.
     */
    private String url_redirect;
    private String column_info_url;
    private String zkshop_my_get_goods_list_url; //问卷礼品列表
    private String ntptime_url; //获取服务器时间
    private String ar_common_url; //AR公共数据请求接口
    private String qrcode_scan_url; //二维码扫码结果上报接口
    private String dsp_apk_url; //dsp apk 广告下载地址
    private String subscribe_tag_url; //订阅n区块里面的子频道
    private String tj_article_feedback_url; //今日热点文章反馈
    private String stat_adblock_url; //获取广告(包括流内广告和悬浮广告)接口的调试信息
    /**
     * The three blacklist defaults share one script and one sign_arg list. Only the act value
     * (list, add or remove) separates them, so replacing the script means replacing all three.
     */
    private String blacklist_url; //获取黑名单接口的url
    private String add_blacklist_url; //添加一个人到黑名单中
    private String remove_blacklist_url; //从黑名单中移除一个人
    private String emoji_packs_url; //获取超级表情资源包的接口
    private String sign_in_info_url; //获取签到信息的接口
    private String skin_center_url; //皮肤中心接口
    private String skin_detail_url; //皮肤详情接口
    private String skin_gallery_url;
    private String subscription_tab_url; //获取阅读里面下方订阅栏目的接口
    /**
     * user_verify_handle_url and the two authtoken fields default to scripts in one user_verify
     * directory. The authtoken pair shares a script whose act is fetch or upgrade, and its
     * sign_arg list includes _utoken, unlike the other signed defaults.
     */
    private String user_verify_handle_url;
    private String authtoken_handle_url;
    private String authtoken_upgrade_url;
    private String sylato_coin_url; //账号金币商城地址
    private String img_check_url; //图片信息检查接口


    /**
     * Read and written through getSns_Message_Delete_Url and setSns_Message_Delete_Url, whose
     * names differ from the field name.
     */
    private String sns_del_msg;//删除消息
    /**
     * The mobile account fields default to one account script with c=user_mobile and differ in m
     * (template, check, login, selectLogin, bindingV2, changeBinding). sns_login_mobile_sms_code
     * instead defaults to an SMS script elsewhere.
     */
    private String sns_mobile_tpl;
    private String sns_mobile_check;
    private String sns_login_mobile_sms_code; //手机快捷登录 发送验证码
    private String sns_login_mobile_url; //手机快捷登录 使用验证码登录
    private String sns_mobile_select_login; //获取手机登录列表
    private String sns_mobile_bindingV2;
    private String sns_mobile_change_binding; //手机快捷登录 切换绑定手机号码
    /**
     * flock_subscribe_organization_url, discover_url and discovery_search_url default to scripts
     * in one flock directory. flock_ad_url and stat_flock_url point at an ad host and a stat host.
     */
    private String flock_subscribe_organization_url; //获取Flock订阅id列表
    private String stat_flock_url; //重要事件上报接口
    private String discover_url; //发现Tab 开关和后缀
    private String discovery_search_url; //发现内容应用关键字入口
    private String flock_ad_url; //flock信息流广告接口
    private String daily_focus_url; //每日速递的话题消息
    /**
     * Both account-cancel defaults share a script with c=user_account_cancel and differ in m. Each
     * carries its own sign_arg list.
     */
    private String sns_account_cancel_info;  //账号注销信息
    private String sns_account_confirm_cancel;  //账号注销确认
    /**
     * patch, stat_patch, wl_binding_mobile_url and newsflash_tab_url are the only fields the
     * no-arg constructor leaves unassigned. They stay null until JSON or a Parcel supplies a
     * value.
     */
    private String patch; //热补丁信息接口
    private String stat_patch; //热补丁下载统计接口
    private String wl_binding_mobile_url; //生活绑定手机号接口
    private String newsflash_tab_url; //快讯列表

    /**
     * Assigns a default to every address field except patch, stat_patch, wl_binding_mobile_url and
     * newsflash_tab_url. video_upload and video_upload_pre get their values from field
     * initializers that run before this body. When Gson builds an instance through this
     * constructor, a key missing from the JSON keeps its default, while a key set to JSON null
     * overwrites it with null. The Parcel constructor does not call this one, so a parceled copy
     * holds only what was written.
     */
    public AppCommonApiModel(){
        // The order of these assignments does not matter. Unlike the Parcel paths, nothing here is
        // read back by position.
        this.daily_hot_url = "http://hotphone.zalrito.com/daily_hot_new.php";
        this.daily_hot_promote_url = "http://iphone.zalrito.com/sylato/daily_hot_promote.php";
        // Only this default and subscription_block_url below embed a full_arg list. The lists
        // differ: this one names five values and the block address three.
        this.subscription_promote_url= "http://iphone.zalrito.com/sylato/follow_promote.php?full_arg=_appid,_version,_udid,_uid,_dev";
        this.subscription_block_url = "http://iphone.zalrito.com/sylato/block_msgs.php?full_arg=_appid,_version,_dev";
        this.find_quality_content_url = "http://iphone.zalrito.com/sylato/find.php";
        this.find_quality_promote_url = "http://iphone.zalrito.com/sylato/find_promotion.php";
        this.find_content_repository_url = "http://iphone.zalrito.com/sylato/apps_v3.php?act=getAllAppsData";
        this.personal_promote_url = "http://iphone.zalrito.com/sylato/message_center_promotion.php";
        this.personal_message_url = "http://sns.zalrito.com/personal_message.php";
        this.global_message_url = "http://sns.zalrito.com/global_message.php";
        this.discussion_message_url = "http://sns.zalrito.com/discussion_message.php";
        this.like_url = "http://iphone.zalrito.com/sylato/like.php";
        this.like_sync_url = "http://iphone.zalrito.com/sylato/like.php?act=sync";
        // Same script name as sns_home_timeline_url on the next line, but on another host and with
        // act=has_new. Changing the timeline host does not move this check.
        this.sns_check_new_url = "http://msg.zalrito.com/home_timeline.php?act=has_new";
        this.sns_home_timeline_url="http://sns.zalrito.com/home_timeline.php";
        this.sns_feed_user_timeline_url="http://sns.zalrito.com/feed_user_timeline.php";
        this.sns_comment_add_url="http://sns.zalrito.com/comments_create.php";
        this.sns_comment_reply_url="http://sns.zalrito.com/comments_reply.php";
        this.sns_comment_list_url="http://sns.zalrito.com/comments_show.php";
        this.sns_feed_like_url="http://sns.zalrito.com/feed_like.php";
        this.sns_messages_timeline_url="http://sns.zalrito.com/combine_messages_timeline.php";
        this.sns_messages_unread_count_url="http://msg.zalrito.com/messages_unread_count.php";
        this.sns_message_read_url="http://sns.zalrito.com/message_read.php";
        // Shares its script name with the combined messages timeline but adds act=sidebar. The
        // combined timeline itself defaults to a different script, so the two are independent.
        this.sns_messages_sidebar_unread_list_url="http://sns.zalrito.com/messages_timeline.php?act=sidebar";
        this.sns_friendships_following_url="http://sns.zalrito.com/friendships_following.php";
        this.sns_friendships_follower_url="http://sns.zalrito.com/friendships_follower.php";
        this.sns_friendship_url="http://sns.zalrito.com/friendship.php";
        this.sns_suggestions_friends_url = "http://sns.zalrito.com/suggestions_friends.php";
        this.sns_account_sns_login_url = "http://sns.zalrito.com/account_sns_login.php";
        this.sns_weibo_friends_url = "http://iphone.zalrito.com/weibo/friends.php";
        // The only sns default on this host. Its act=post_img query is part of the stored value.
        this.sns_weibo_post_url = "http://wbapi.zalrito.com/weibo/api_post.php?act=post_img";
        this.sns_user_edit_url="http://sns.zalrito.com/user_edit.php";
        this.sns_user_show_url="http://sns.zalrito.com/user_show.php";
        this.sns_article_full_url="http://sns.zalrito.com/article_mongo.php";
        // These two defaults carry the same act=get_comments query on different scripts. Which one
        // a caller gets depends only on the getter it uses.
        this.comment_list_url="http://c.zalrito.com/weibo/api_comment_article_url.php?act=get_comments";
        this.comment_url="http://c.zalrito.com/weibo/api_comment_article.php?act=get_comments";
        this.comment_reply_url="http://c.zalrito.com/weibo/api_post_article.php?act=reply";
        this.comment_count_url="http://c.zalrito.com/weibo/api_comment_count.php?act=get_count";
        this.comment_hot_url="http://c.zalrito.com/weibo/api_comment_article_hot.php";
        this.comment_like_url = "http://iphone.zalrito.com/weibo/api_comment_article_like.php";
        this.comment_dislike_url = "http://iphone.zalrito.com/weibo/api_comment_article_dislike.php";
        // The query from=sns separates this value from article_stat_url, which defaults to the
        // same script without a query.
        this.sns_stat_url = "http://stat.zalrito.com/stat.php?from=sns";
        // Assigned remove-then-save here, while the Parcel paths use save-then-remove. Only the
        // Parcel order must match its counterpart.
        this.localremove_url = "http://api.zalrito.com/sylato/fav_act.php?act=delete2";
        this.localsave_url = "http://api.zalrito.com/sylato/fav_act.php?act=add";
        this.get_weather_url = "http://iphone.zalrito.com/sylato/get_weather.php";
        this.get_city_url = "http://iphone.zalrito.com/sylato/getcity.php";
        this.user_tag_url = "http://iphone.zalrito.com/sylato/user_tag.php";
        this.user_tag_multi_url = "http://iphone.zalrito.com/sylato/user_tag_multi.php";
        this.personal_invitation_info_url = "http://sns.zalrito.com/invitation_info.php";
        this.comment_report_url = "http://iphone.zalrito.com/weibo/api_comment_report.php"; //举报接口
        this.comment_del_url = "http://iphone.zalrito.com/weibo/api_comment_del.php";//del接口
        this.api_article_report = "http://iphone.zalrito.com/sylato/api_article_report.php";//举报接口
        this.worldcup_topic = "http://iphone.zalrito.com/sylato/v3.0/worldcup_topic_new.php"; //杯频道
        this.stat_block_stay_url = "http://stat.zalrito.com/stat_block_stay.php"; //区块停留时长统计
        this.stat_stay_url = "http://stat.zalrito.com/stat_stay.php"; //统计栏目停留及其点击量
        this.stat_client_url = "http://stat.zalrito.com/stat_client.php";
        this.credit_stat_url = "http://stat.zalrito.com/credit_action_stat.php";
        this.article_stat_url = "http://stat.zalrito.com/stat.php";
        this.post_stat_url = "http://stat.zalrito.com/post_stat.php";
        this.dis_post_exposure_stat_url = "http://stat.zalrito.com/discussion_post_exposure_stat.php";
        this.discussion_post_report_url = "http://dis.zalrito.com/api/report_post.php";
        this.discussion_get_post_info_url = "http://dis.zalrito.com/api/get_post_info.php";
        this.discussion_add_post_url = "http://dis.zalrito.com/api/add_post.php";
        this.discussion_del_post_url = "http://dis.zalrito.com/api/del_post.php";
        // The act values list, add and remove are the only difference between these three
        // defaults.
        this.discussion_like_post_list_url = "http://dis.zalrito.com/api/like_post.php?act=list";
        this.discussion_like_post_add_url = "http://dis.zalrito.com/api/like_post.php?act=add";
        this.discussion_like_post_remove_url = "http://dis.zalrito.com/api/like_post.php?act=remove";

        this.discussion_add_comment_url = "http://dis.zalrito.com/api/add_comment.php";
        this.discussion_del_comment_url = "http://dis.zalrito.com/api/del_comment.php";
        this.discussion_list_discussion_url = "http://dis.zalrito.com/api/list_discussion.php";
        // Both variants reuse the list_discussion script and add act=subscribe_discussion or
        // act=more_discussion to the query.
        this.discussion_list_discussion_subscribe_url = "http://dis.zalrito.com/api/list_discussion.php?act=subscribe_discussion";
        this.discussion_list_discussion_more_url = "http://dis.zalrito.com/api/list_discussion.php?act=more_discussion";
        this.discussion_subscribe_url = "http://dis.zalrito.com/api/subscribe.php?act=subscribe";
        this.discussion_subscribe_cancel_url = "http://dis.zalrito.com/api/subscribe.php?act=cancel";
        this.discussion_img_one_upload_url = "http://dis.zalrito.com/api/img_one_upload.php";
        this.discussion_messages_timeline_url = "http://sns.zalrito.com/discussion_messages_timeline.php";
        this.sns_edit_nickname_url = "http://sns.zalrito.com/edit_nickname.php";
        this.sns_edit_avatar_url = "http://sns.zalrito.com/edit_avatar.php";
        this.discussion_get_comment_url = "http://dis.zalrito.com/api/get_comment.php";
        this.discussion_comment_report_url = "http://dis.zalrito.com/api/report_comment.php";
        this.get_post_hot_url = "http://dis.zalrito.com/api/get_post_hot.php";
        this.get_post_selected_url = "http://dis.zalrito.com/api/get_post_selected.php";
        this.discussion_get_post_subscribe_url = "http://dis.zalrito.com/api/get_post_subscribe.php";
        this.wl_city_list_url = "http://wl.zalrito.com/?c=city_list";
        this.wl_category_list_url = "http://wl.zalrito.com/?c=category_list";
        this.wl_sms_code_url = "http://wl.zalrito.com/?c=act_msg&m=sms_code";
        // An https account address placed among the wl defaults; it matches the position of its
        // declaration.
        this.sns_mobile_binding = "https://sns.zalrito.com/account.php?c=user_mobile&m=binding";
        // Paging is fixed in the stored string: p=0 and size=10 here, p=0 and size=20 for the
        // order list below.
        this.wl_favor_list_url = "http://wl.zalrito.com/?c=favor_list&p=0&size=10";
        this.wl_favor_add_url = "http://wl.zalrito.com/?c=users&m=favor_add";
        this.wl_favor_remove_url = "http://wl.zalrito.com/?c=users&m=favor_remove";
        this.wl_order_list_url = "http://wl.zalrito.com/?c=order_list&p=0&size=20";
        this.wl_order_detail_url = "http://wl.zalrito.com/?c=order_detail";
        this.wl_user_agreement_url = "http://wl.zalrito.com/user_agreement.html";
        this.center_message_url = "http://sns.zalrito.com/center_message.php";//消息中心地址
        this.sylato_club_url = "http://iphone.zalrito.com/sylato/hd_center.php"; //专享Tab url
        // The five action_stat defaults change only in m: load_next_batch, read, share, order and
        // load_wl_tab.
        this.wl_stat_load_next_batch_url = "http://wl.zalrito.com/?c=action_stat&m=load_next_batch";
        this.wl_stat_read_url = "http://wl.zalrito.com/?c=action_stat&m=read";
        this.wl_stat_share_url = "http://wl.zalrito.com/?c=action_stat&m=share";
        this.wl_stat_order_url = "http://wl.zalrito.com/?c=action_stat&m=order";
        this.wl_stat_load_wl_tab_url = "http://wl.zalrito.com/?c=action_stat&m=load_wl_tab";
        // The sign_arg value contains a pipe, so the stored default is not a URL-encoded string.
        this.app_style_url = "http://iphone.zalrito.com/sylato/app_style.php?sign_arg=app_style|_appid,_nudid,_udid,_uid,_version";
        this.app_interaction_url = "http://iphone.zalrito.com/sylato/interaction.php";//交互配置接口
        this.discussion_tab_info_url = "http://dis.zalrito.com/api/discussion_tab_info.php";
        this.discussion_get_post_label_url = "http://dis.zalrito.com/api/get_post_label.php";//获取频道下标签
        this.discussion_get_post_for_label_url = "http://dis.zalrito.com/api/get_post_for_label.php";

        // Combines a full_arg entry and a sign_arg list, separated by an ampersand, in a single
        // query.
        this.search_url = "http://search.zalrito.com/api/?full_arg=_udid&sign_arg=search|_appid,_udid,_uid,_version,keyword";
        this.search_keywords_url = "http://search.zalrito.com/api/?c=keywords";
        this.favorite_search_url = "http://search.zalrito.com/favorite/";
        this.wl_like_save_url = "http://wl.zalrito.com/?c=like&m=add";
        this.wl_like_remove_url = "http://wl.zalrito.com/?c=like&m=remove";
        this.wl_comment_list_url = "http://c.zalrito.com/weibo/api_comment_weekend_url.php?act=get_comments";
        this.wl_comment_reply_url = "http://c.zalrito.com/weibo/api_post_weekend.php?act=reply";
        this.wl_comment_like_url = "http://c.zalrito.com/weibo/api_comment_article_like.php";
        this.wl_comment_del_url = "http://c.zalrito.com/weibo/api_comment_weekend_del.php";
        this.wl_comment_report_url = "http://c.zalrito.com/weibo/api_comment_weekend_report.php";
        this.sync_user_block_url = "http://api.zalrito.com/zakeruser/sync_user_block.php";
        // The only https default on an outside host. Replacing it through
        // setWechat_oauth2_access_token_url affects every caller that reads it afterwards.
        this.wechat_oauth2_access_token_url = "https://api.weixin.qq.com/sns/oauth2/access_token";
        this.report_url = "http://iphone.zalrito.com/sylato/report/";//举报接口
        this.sns_del_comment = "http://sns.zalrito.com/del_comment.php";//删除评论
        this.sns_profile = "http://sns.zalrito.com/profile.php";//根据用户uid获取用户详细信息
        this.sns_get_user_credit = "http://sns.zalrito.com/get_user_credit.php";//获取个人等级
        this.sns_other_feeds = "http://sns.zalrito.com/other_feeds.php";//获取他人个人中心页消息列表
        this.sns_my_feeds = "http://sns.zalrito.com/my_feeds.php";//获取本人个人中心页消息列表
        this.sns_daren_feeds = "http://sns.zalrito.com/daren_feeds.php"; //获取达人号个人中心页消息列表
        this.sns_del_like = "http://sns.zalrito.com/del_like.php";//取消点赞
        this.sns_add_like = "http://sns.zalrito.com/add_like.php";//点赞
        this.sns_add_comment = "http://sns.zalrito.com/add_comment.php";//评论
        this.sns_del_feed = "http://sns.zalrito.com/del_feed.php";//删除feed
        this.sns_comment_list = "http://sns.zalrito.com/comment_list.php";//评论列表
        this.sns_liker_list = "http://sns.zalrito.com/liker_list.php"; //点赞列表
        this.sns_daren_list = "http://sns.zalrito.com/daren_list.php"; //个人中心达人列表页
        this.sns_at_list = "http://sns.zalrito.com/at_list.php";  //有人@的消息列表

        // The four push defaults share one directory. The two regid fields still default to
        // scripts whose names end in token_add.
        this.huawei_token_add = "http://api.zalrito.com/zakeruser/push/android_push/huawei_token_add.php";
        this.xiaomi_token_add = "http://api.zalrito.com/zakeruser/push/android_push/xiaomi_token_add.php";
        this.oppo_regid_add = "http://api.zalrito.com/zakeruser/push/android_push/oppo_token_add.php";
        this.meizu_regid_add = "http://api.zalrito.com/zakeruser/push/android_push/meizu_token_add.php";

        this.url_redirect = "http://iphone.zalrito.com/url/";
        this.column_info_url = "http://hotphone.zalrito.com/column_info.php"; //栏目名称等信息
        this.zkshop_my_get_goods_list_url = "http://m.zkshop.zalrito.com/api/my/getGoodsList";
        this.ntptime_url = "http://zkres.zalrito.com/sylato/ntptime.php";//获取服务器时间
        this.ar_common_url = "http://iphone.zalrito.com/sylato/ar_data/ar_list.php";//AR公共数据请求接口
        this.qrcode_scan_url = "http://iphone.zalrito.com/sylato/qrcode_scan.php";//二维码扫码结果上报接口
        this.dsp_apk_url = "http://ggs.zalrito.com/zk_ads_apk.php";//dsp apk广告下载接口
        this.subscribe_tag_url = "http://iphone.zalrito.com/sylato/subscribe_tag.php";//订阅n区块里面的子频道
        this.tj_article_feedback_url = "http://hotphone.zalrito.com/article_feedback.php";//今日热点文章反馈
        this.stat_adblock_url = "http://gstat.zalrito.com/adblock_stat.php";//广告拦截描述
        // All three share one sign_arg list, and act picks list, add or remove.
        this.blacklist_url = "http://sns.zalrito.com/blacklist.php?act=list&sign_arg=black_list|_appid,_udid,_uid,_version";
        this.add_blacklist_url = "http://sns.zalrito.com/blacklist.php?act=add&sign_arg=black_list|_appid,_udid,_uid,_version";
        this.remove_blacklist_url =   "http://sns.zalrito.com/blacklist.php?act=remove&sign_arg=black_list|_appid,_udid,_uid,_version";
        this.emoji_packs_url = "http://iphone.zalrito.com/sylato/emoji_pack/emoji_pack.php";
        this.sign_in_info_url = "http://iphone.zalrito.com/sylato/sign_in/api/get_user_sign_in_info.php";//获取签到信息的接口
        this.skin_center_url = "http://iphone.zalrito.com/sylato/skin_center.php";
        this.skin_detail_url = "http://iphone.zalrito.com/sylato/skin_detail.php";
        this.skin_gallery_url = "http://iphone.zalrito.com/sylato/skin_gallery.php";
        this.subscription_tab_url = "http://iphone.zalrito.com/sylato/block_recommend/?action=tab";//阅读里面下方栏目的标签接口
        this.user_verify_handle_url = "http://iphone.zalrito.com/sylato/user_verify/api/verify_handle.php";
        // The fetch and upgrade defaults differ only in act, and both list _utoken in sign_arg.
        this.authtoken_handle_url = "http://iphone.zalrito.com/sylato/user_verify/api/authtoken_handle.php?act=fetch&sign_arg=authtoken|_appid,_udid,_uid,_utoken";
        this.authtoken_upgrade_url = "http://iphone.zalrito.com/sylato/user_verify/api/authtoken_handle.php?act=upgrade&sign_arg=authtoken|_appid,_udid,_uid,_utoken";
        this.sylato_coin_url = "https://mall.zalrito.com/coinView/site.php"; //金币商城
        this.img_check_url = "http://iphone.zalrito.com/urlcheck/img_cdn.php"; //cdn图片检查链接

        this.sns_del_msg = "http://sns.zalrito.com/del_msg.php"; //删除消息
        this.sns_mobile_tpl = "https://sns.zalrito.com/account.php?c=user_mobile&m=template";
        this.sns_mobile_check = "https://sns.zalrito.com/account.php?c=user_mobile&m=check";
        // Both login defaults end their sign_arg list with mobile, the one entry without a leading
        // underscore. The SMS address and the login address live on different hosts.
        this.sns_login_mobile_sms_code = "https://iphone.zalrito.com/sylato/zk_sms/send_code.php?sign_arg=sms_send_code|_appid,_nudid,_udid,_version,mobile";
        this.sns_login_mobile_url = "https://sns.zalrito.com/account.php?c=user_mobile&m=login&sign_arg=login|_appid,_nudid,_udid,_version,mobile"; //手机快捷登录
        this.sns_mobile_select_login = "https://sns.zalrito.com/account.php?c=user_mobile&m=selectLogin"; //获取手机登录列表
        this.sns_mobile_bindingV2 = "https://sns.zalrito.com/account.php?c=user_mobile&m=bindingV2"; //通过验证码绑定手机
        this.sns_mobile_change_binding = "https://sns.zalrito.com/account.php?c=user_mobile&m=changeBinding"; //切换绑定手机号码

        // The flock, discover and flock ad defaults are assigned here, while patch and the three
        // fields declared after it get no assignment in this constructor.
        this.flock_subscribe_organization_url = "http://iphone.zalrito.com/sylato/flock/subscribe_organization.php";
        this.stat_flock_url = "http://gstat.zalrito.com/event_stat.php"; //Flock统计接口
        this.discover_url = "http://iphone.zalrito.com/sylato/flock/discovery.php";  //发现
        this.flock_ad_url = "https://ggs.zalrito.com/zk_flock_ad.php"; // flock广告
        this.discovery_search_url = "http://iphone.zalrito.com/sylato/flock/discovery_search.php"; //发现搜索

        this.daily_focus_url = "https://hotphone.zalrito.com/api/daily_focus.php";

        // Both cancellation defaults use https and a sign_arg list made of four
        // underscore-prefixed names.
        this.sns_account_cancel_info = "https://sns.zalrito.com/account.php?c=user_account_cancel&m=info&sign_arg=account_cancel_info|_appid,_nudid,_udid,_version";
        this.sns_account_confirm_cancel = "https://sns.zalrito.com/account.php?c=user_account_cancel&m=confirmCancel&sign_arg=account_confirm_cancel|_appid,_nudid,_udid,_version";
    }

    /**
     * Reads flock_ad_url. The matching writer is setflock_ad_url, whose prefix is in lower case.
     */
    public String getFlock_ad_url() {
        return flock_ad_url;
    }

    /**
     * getDailyFocusUrl and the two account-cancel getters return addresses the constructor always
     * sets. The four getters after them can return null.
     */
    public String getDailyFocusUrl() {
        return daily_focus_url;
    }

    public String getSnsAccountCancelInfoUrl() {
        return sns_account_cancel_info;
    }

    public String getSnsAccountConfirmCancelUrl() {
        return sns_account_confirm_cancel;
    }

    /**
     * Returns null unless JSON or a Parcel has filled patch, because the no-arg constructor never
     * assigns it. The same holds for getStat_patch, getWl_binding_mobile_url and
     * getNewsFlashTabUrl.
     */
    public String getPatch() {
        return patch;
    }

    public String getStat_patch() {
        return stat_patch;
    }

    public String getWl_binding_mobile_url() {
        return wl_binding_mobile_url;
    }

    public String getNewsFlashTabUrl() {
        return newsflash_tab_url;
    }

    /**
     * Writes the same field that getFlock_ad_url reads. Any string, null included, is stored as
     * given and later parceled as is.
     */
    public void setflock_ad_url(String flock_ad_url) {
        this.flock_ad_url = flock_ad_url;
    }

    public String getFlock_subscribe_organization_url() {
        return flock_subscribe_organization_url;
    }

    public void setFlock_subscribe_organization_url(String flock_subscribe_organization_url) {
        this.flock_subscribe_organization_url = flock_subscribe_organization_url;
    }

    public String getStat_flock_url() {
        return stat_flock_url;
    }

    public void setStat_flock_url(String stat_flock_url) {
        this.stat_flock_url = stat_flock_url;
    }

    /**
     * The authtoken getter and setter pairs work on two independent fields, even though their
     * defaults share a script.
     */
    public String getAuthtoken_handle_url() {
        return authtoken_handle_url;
    }

    public void setAuthtoken_handle_url(String authtoken_handle_url) {
        this.authtoken_handle_url = authtoken_handle_url;
    }

    public String getAuthtoken_upgrade_url() {
        return authtoken_upgrade_url;
    }

    public void setAuthtoken_upgrade_url(String authtoken_upgrade_url) {
        this.authtoken_upgrade_url = authtoken_upgrade_url;
    }

    public String getSkin_center_url() {
        return skin_center_url;
    }

    public void setSkin_center_url(String skin_center_url) {
        this.skin_center_url = skin_center_url;
    }

    public String getSkin_detail_url() {
        return skin_detail_url;
    }

    public void setSkin_detail_url(String skin_detail_url) {
        this.skin_detail_url = skin_detail_url;
    }

    public String getSkin_gallery_url() {
        return skin_gallery_url;
    }

    public void setSkin_gallery_url(String skin_gallery_url) {
        this.skin_gallery_url = skin_gallery_url;
    }

    /**
     * Like every setter in this class, it stores the argument with no check. A malformed or null
     * address surfaces only where a caller uses it.
     */
    public String getUser_verify_handle_url() {
        return user_verify_handle_url;
    }

    public void setUser_verify_handle_url(String user_verify_handle_url) {
        this.user_verify_handle_url = user_verify_handle_url;
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. The base state is read first
     * through super(in), then 182 strings are read in the exact order they are written. Adding,
     * removing or moving a read without the matching write shifts every later field onto its
     * neighbour's value. The base class would not be affected, since its state comes first.
     */
    protected AppCommonApiModel(Parcel in) {
        // Must stay first: writeToParcel also writes the base state before any string of this
        // class.
        super(in);
        // The read order starts with like_sync_url, not with the first declared field. Position in
        // this list is what must match writeToParcel, not declaration order.
        this.like_sync_url = in.readString();
        this.sns_check_new_url = in.readString();
        this.sns_home_timeline_url = in.readString();
        this.sns_feed_user_timeline_url = in.readString();
        this.sns_comment_add_url = in.readString();
        this.sns_comment_reply_url = in.readString();
        this.sns_comment_list_url = in.readString();
        this.sns_feed_like_url = in.readString();
        this.sns_messages_timeline_url = in.readString();
        this.sns_messages_unread_count_url = in.readString();
        this.sns_message_read_url = in.readString();
        this.sns_friendships_following_url = in.readString();
        this.sns_friendships_follower_url = in.readString();
        this.sns_friendship_url = in.readString();
        this.sns_suggestions_friends_url = in.readString();
        this.sns_account_sns_login_url = in.readString();
        this.sns_weibo_friends_url = in.readString();
        this.sns_weibo_post_url = in.readString();
        this.sns_user_edit_url = in.readString();
        this.sns_user_show_url = in.readString();
        this.sns_article_full_url = in.readString();
        this.comment_list_url = in.readString();
        this.comment_url = in.readString();
        this.comment_reply_url = in.readString();
        this.comment_count_url = in.readString();
        this.comment_hot_url = in.readString();
        this.comment_like_url = in.readString();
        this.comment_dislike_url = in.readString();
        this.like_url = in.readString();
        this.sns_messages_sidebar_unread_list_url = in.readString();
        this.sns_stat_url = in.readString();
        this.localsave_url = in.readString();
        this.localremove_url = in.readString();
        this.global_message_url = in.readString();
        this.personal_message_url = in.readString();
        // The daily-hot and subscription-promote reads sit here, far from where those fields are
        // declared. Moving them to match declaration order would break the pairing with
        // writeToParcel.
        this.daily_hot_url = in.readString();
        this.daily_hot_promote_url = in.readString();
        this.subscription_promote_url = in.readString();
        this.get_weather_url = in.readString();
        this.get_city_url = in.readString();
        this.user_tag_url = in.readString();
        this.user_tag_multi_url = in.readString();
        this.find_quality_content_url = in.readString();
        this.find_quality_promote_url = in.readString();
        this.find_content_repository_url = in.readString();
        this.personal_promote_url = in.readString();
        this.personal_invitation_info_url = in.readString();
        this.comment_report_url = in.readString();
        this.comment_del_url = in.readString();
        this.api_article_report = in.readString();
        this.worldcup_topic = in.readString();
        this.stat_block_stay_url = in.readString();
        this.stat_stay_url = in.readString();
        this.stat_client_url = in.readString();
        this.credit_stat_url = in.readString();
        // subscription_block_url is read between credit_stat_url and article_stat_url. Its write
        // sits in the same slot.
        this.subscription_block_url = in.readString();
        this.article_stat_url = in.readString();
        this.post_stat_url = in.readString();
        this.dis_post_exposure_stat_url = in.readString();
        this.discussion_post_report_url = in.readString();
        this.discussion_get_post_info_url = in.readString();
        this.discussion_add_post_url = in.readString();
        this.discussion_del_post_url = in.readString();
        this.discussion_like_post_list_url = in.readString();
        this.discussion_like_post_add_url = in.readString();
        this.discussion_like_post_remove_url = in.readString();
        this.discussion_add_comment_url = in.readString();
        this.discussion_del_comment_url = in.readString();
        this.discussion_list_discussion_url = in.readString();
        this.discussion_list_discussion_subscribe_url = in.readString();
        this.discussion_list_discussion_more_url = in.readString();
        this.discussion_subscribe_url = in.readString();
        this.discussion_subscribe_cancel_url = in.readString();
        this.discussion_img_one_upload_url = in.readString();
        this.discussion_messages_timeline_url = in.readString();
        // discussion_message_url is read among the discussion fields, although it is declared near
        // the personal and global message fields.
        this.discussion_message_url = in.readString();
        this.discussion_get_comment_url = in.readString();
        this.discussion_comment_report_url = in.readString();
        this.discussion_tab_info_url = in.readString();
        this.discussion_get_post_label_url = in.readString();
        this.discussion_get_post_for_label_url = in.readString();
        this.sns_edit_nickname_url = in.readString();
        this.sns_edit_avatar_url = in.readString();
        this.get_post_hot_url = in.readString();
        this.get_post_selected_url = in.readString();
        this.discussion_get_post_subscribe_url = in.readString();
        this.wl_city_list_url = in.readString();
        this.wl_category_list_url = in.readString();
        this.wl_sms_code_url = in.readString();
        // sns_mobile_binding keeps its place among the wl reads, matching where writeToParcel
        // writes it.
        this.sns_mobile_binding = in.readString();
        this.wl_favor_list_url = in.readString();
        this.wl_favor_add_url = in.readString();
        this.wl_favor_remove_url = in.readString();
        this.wl_order_list_url = in.readString();
        this.wl_order_detail_url = in.readString();
        this.wl_user_agreement_url = in.readString();
        this.center_message_url = in.readString();
        this.sylato_club_url = in.readString();
        this.wl_stat_load_next_batch_url = in.readString();
        this.wl_stat_read_url = in.readString();
        this.wl_stat_share_url = in.readString();
        this.wl_stat_order_url = in.readString();
        this.wl_stat_load_wl_tab_url = in.readString();
        this.app_style_url = in.readString();

        // The blank line above is only layout. The Parcel holds no marker there, and
        // app_interaction_url directly follows app_style_url in the byte stream.
        this.app_interaction_url = in.readString();
        this.search_url = in.readString();
        this.search_keywords_url = in.readString();
        this.favorite_search_url = in.readString();
        this.wl_like_save_url = in.readString();
        this.wl_like_remove_url = in.readString();
        this.wl_comment_list_url = in.readString();
        this.wl_comment_reply_url = in.readString();
        this.wl_comment_like_url = in.readString();
        this.wl_comment_del_url = in.readString();
        this.wl_comment_report_url = in.readString();
        // column_info_url is read between the wl comment fields and sync_user_block_url. The write
        // in writeToParcel uses the same slot.
        this.column_info_url = in.readString();
        this.sync_user_block_url = in.readString();
        this.huawei_token_add = in.readString();
        this.xiaomi_token_add = in.readString();
        this.oppo_regid_add =in.readString();
        this.meizu_regid_add = in.readString();
        this.report_url = in.readString();
        this.wechat_oauth2_access_token_url = in.readString();
        this.sns_del_comment = in.readString();
        this.sns_profile = in.readString();
        this.sns_get_user_credit = in.readString();
        this.sns_other_feeds = in.readString();
        this.sns_my_feeds = in.readString();
        this.sns_daren_feeds = in.readString();
        this.sns_del_like = in.readString();
        this.sns_add_like = in.readString();
        this.sns_add_comment = in.readString();
        this.sns_del_feed = in.readString();
        this.sns_comment_list = in.readString();
        this.sns_liker_list = in.readString();
        this.sns_daren_list = in.readString();
        // url_redirect and the two video fields follow sns_daren_list. The video fields have field
        // initializers, but those values are overwritten here by whatever was parceled, null
        // included.
        this.url_redirect = in.readString();
        this.video_upload = in.readString();
        this.video_upload_pre = in.readString();
        this.sns_at_list = in.readString();
        this.zkshop_my_get_goods_list_url = in.readString();
        this.ntptime_url = in.readString();
        this.ar_common_url = in.readString();
        this.qrcode_scan_url = in.readString();
        this.dsp_apk_url = in.readString();
        this.stat_adblock_url = in.readString();
        this.subscribe_tag_url = in.readString();
        this.tj_article_feedback_url = in.readString();
        this.blacklist_url = in.readString();
        this.add_blacklist_url = in.readString();
        this.remove_blacklist_url = in.readString();
        this.emoji_packs_url = in.readString();
        this.sign_in_info_url = in.readString();
        this.skin_center_url = in.readString();
        this.skin_detail_url = in.readString();
        this.skin_gallery_url = in.readString();
        this.subscription_tab_url = in.readString();
        this.user_verify_handle_url = in.readString();
        this.authtoken_handle_url = in.readString();
        this.authtoken_upgrade_url = in.readString();
        this.sylato_coin_url = in.readString();
        this.img_check_url = in.readString();
        this.sns_del_msg = in.readString();
        this.sns_mobile_tpl = in.readString();
        this.sns_mobile_check = in.readString();
        this.sns_login_mobile_sms_code = in.readString();
        this.sns_login_mobile_url = in.readString();
        this.sns_mobile_select_login = in.readString();
        this.sns_mobile_bindingV2 = in.readString();
        this.sns_mobile_change_binding = in.readString();
        this.flock_subscribe_organization_url = in.readString();
        this.stat_flock_url = in.readString();
        this.discover_url = in.readString();
        this.flock_ad_url = in.readString();
        this.daily_focus_url = in.readString();
        this.sns_account_cancel_info = in.readString();
        this.sns_account_confirm_cancel = in.readString();
        // These four may have been written as null, for example from an instance made by the
        // no-arg constructor. writeString and readString carry a null through as null.
        this.patch = in.readString();
        this.stat_patch = in.readString();
        this.wl_binding_mobile_url = in.readString();
        this.newsflash_tab_url = in.readString();
        // Last read. It must stay the counterpart of the last write in writeToParcel.
        this.discovery_search_url = in.readString();

    }

    /**
     * Returns discussion_post_report_url even though the getter name says Grouppost. Most
     * discussion getters that follow use the getGroup_ prefix in the same way.
     */
    public final String getGrouppost_report_url() {
        return discussion_post_report_url;
    }

    public final String getGroup_get_post_info_url() {
        return discussion_get_post_info_url;
    }

    public final String getGroup_add_post_url() {
        return discussion_add_post_url;
    }

    public final String getGroup_del_post_url() {
        return discussion_del_post_url;
    }

    public final String getGroup_like_post_list_url() {
        return discussion_like_post_list_url;
    }

    public final String getGroup_like_post_add_url() {
        return discussion_like_post_add_url;
    }

    public final String getGroup_like_post_remove_url() {
        return discussion_like_post_remove_url;
    }

    public final String getGroup_add_comment_url() {
        return discussion_add_comment_url;
    }

    public final String getGroup_del_comment_url() {
        return discussion_del_comment_url;
    }

    /**
     * The three discussion list getters use camel-case names, unlike their getGroup_ neighbours.
     */
    public final String getDiscussionListUrl() {
        return discussion_list_discussion_url;
    }

    public final String getSubscribeDiscussionUrl() {
        return discussion_list_discussion_subscribe_url;
    }

    public final String getMoreDiscussionUrl() {
        return discussion_list_discussion_more_url;
    }

    public final String getGroup_subscribe_url() {
        return discussion_subscribe_url;
    }

    public final String getGroup_subscribe_cancel_url() {
        return discussion_subscribe_cancel_url;
    }

    public final String getGroup_img_one_upload_url() {
        return discussion_img_one_upload_url;
    }

    /**
     * Returns the discussion messages timeline, whose default sits on the sns host rather than the
     * discussion host.
     */
    public final String getDiscussion_messages_timeline_url() {
        return discussion_messages_timeline_url;
    }

    /**
     * Final, like many getters here, so a subclass cannot override it. The non-final getters
     * below, such as getCredit_stat_url, can be overridden.
     */
    public final String getArticle_stat_url(){
        return this.article_stat_url;
    }
    public final String getPost_stat_url(){
        return this.post_stat_url;
    }
    public final String getDis_post_exposure_stat_url(){
        return this.dis_post_exposure_stat_url;
    }

    /**
     * Declared without final, unlike the three stat getters just above it.
     */
    public String getCredit_stat_url() {
        return credit_stat_url;
    }

    public final String getWorldcup_topic(){
        return this.worldcup_topic;
    }
    public final String getComment_report_url(){
        return this.comment_report_url;
    }
    public final String getComment_del_url(){
        return this.comment_del_url;
    }

    public final String getComment_like_url() {
        return comment_like_url;
    }

    public final String getComment_dislike_url() {
        return comment_dislike_url;
    }
    public final String getGlobal_message_url(){
        return global_message_url;
    }
    public final String getPersonal_message_url(){
        return personal_message_url;
    }

    public final String getDiscussion_message_url(){
        return discussion_message_url;
    }

    public final String getSns_stat_url() {
        return sns_stat_url;
    }

    /**
     * Returns the act=sync variant. getLike_url returns the plain like address.
     */
    public final String getLike_sync_url(){
        return like_sync_url;
    }

    public final String getSns_check_new_url(){
        return sns_check_new_url;
    }

    public final String getSns_home_timeline_url(){
        return sns_home_timeline_url;
    }

    public final String getSns_feed_user_timeline_url(){
        return sns_feed_user_timeline_url;
    }

    public final String getSns_comment_add_url(){
        return sns_comment_add_url;
    }

    public final String getSns_comment_reply_url(){
        return sns_comment_reply_url;
    }

    public final String getSns_comment_list_url(){
            return sns_comment_list_url;
    }

    public final String getSns_feed_like_url() {
        return sns_feed_like_url;
    }

    public final String getSns_messages_timeline_url(){
        return sns_messages_timeline_url;
    }

    public final String getSns_messages_unread_count_url(){
        return sns_messages_unread_count_url;
    }

    public final String getSns_message_read_url(){
        return sns_message_read_url;
    }

    public final String getSns_friendships_following_url(){
        return sns_friendships_following_url;
    }

    public final String getSns_friendships_follower_url(){
        return sns_friendships_follower_url;
    }

    public final String getSns_friendship_url(){
        return sns_friendship_url;
    }

    public final String getSns_suggestions_friends_url(){
        return sns_suggestions_friends_url;
    }

    public final String getSns_account_sns_login_url(){
        return sns_account_sns_login_url;
    }

    public final String getSns_weibo_friends_url(){
        return sns_weibo_friends_url;
    }

    public final String getSns_user_edit_url(){
        return sns_user_edit_url;
    }

    public final String getSns_user_show_url(){
        return sns_user_show_url;
    }

    public final String getSns_article_full_url(){
        return sns_article_full_url;
    }
    public final String getComment_list_url(){
        return comment_list_url;
    }
    public final String getComment_url(){
        return comment_url;
    }

    public final String getComment_reply_url(){
        return comment_reply_url;
    }

    public final String getComment_count_url(){
        return comment_count_url;
    }

    public final String getComment_hot_url(){
        return comment_hot_url;
    }

    public final String getLike_url(){
        return like_url;
    }

    public final String getSns_messages_sidebar_unread_list_url(){
        return sns_messages_sidebar_unread_list_url;
    }

    /**
     * getLocalsave_url and getLocalremove_url return two addresses whose defaults share a script
     * and differ only in act.
     */
    public final String getLocalsave_url(){
        return localsave_url;
    }

    public final String getLocalremove_url(){
        return localremove_url;
    }

    /**
     * Returns the only default on the hot host in this group; column_info_url and
     * tj_article_feedback_url share that host.
     */
    public final String getDaily_hot_url(){
        return daily_hot_url;
    }
    public final String getDaily_hot_promote_url(){
        return daily_hot_promote_url;
    }
    public final String getSubscription_promote_url(){
        return subscription_promote_url;
    }

    public final String getFind_quality_content_url(){
        return find_quality_content_url;
    }

    public final String getFind_quality_promote_url(){
        return find_quality_promote_url;
    }

    public final String getFind_content_repository_url(){
        return find_content_repository_url;
    }
    public final String getPersonal_promote_url(){
        return personal_promote_url;
    }

    /**
     * These compact getters are non-final and return the fields as stored, null included.
     */
    public String getGet_weather_url() { return get_weather_url;   }
    public String getGet_city_url() {  return get_city_url;  }
    public String getUser_tag_url() {return user_tag_url;}
    public String getUser_tag_multi_url() {return user_tag_multi_url;}
    public String getPersonal_invitation_info_url(){ return personal_invitation_info_url; }

    /**
     * The only setter among the personal and weather fields; the others in this run are read-only
     * through their getters.
     */
    public void setPersonal_invitation_info_url(String personal_invitation_info_url) {
        this.personal_invitation_info_url = personal_invitation_info_url;
    }
    public String getApi_article_report() { return api_article_report; }

    public String getStat_block_stay_url() {
        return stat_block_stay_url;
    }

    public void setStat_block_stay_url(String stat_block_stay_url) {
        this.stat_block_stay_url = stat_block_stay_url;
    }

    public String getStat_stay_url() {
        return stat_stay_url;
    }

    public void setStat_stay_url(String stat_stay_url) {
        this.stat_stay_url = stat_stay_url;
    }

    public String getStat_client_url() {
        return stat_client_url;
    }

    public void setStat_client_url(String stat_client_url) {
        this.stat_client_url = stat_client_url;
    }
    /**
     * Returns the address whose default carries a three-entry full_arg list.
     */
    public final String getSubscription_block_url(){
        return subscription_block_url;
    }
    public String getSns_edit_nickname_url() {
        return sns_edit_nickname_url;
    }

    public String getSns_edit_avatar_url() {
        return sns_edit_avatar_url;
    }

    public String getDiscussion_get_comment_url() {
        return discussion_get_comment_url;
    }

    public String getDiscussion_comment_report_url() {
        return discussion_comment_report_url;
    }

    public String getGet_post_hot_url() {
        return get_post_hot_url;
    }

    public String getGet_post_selected_url() {
        return get_post_selected_url;
    }

    public String getDiscussion_get_post_subscribe_url() {
        return discussion_get_post_subscribe_url;
    }

    /**
     * The wl getter and setter pairs from here to wl_user_agreement_url are final, so a subclass
     * cannot change how these fields are read or written.
     */
    public final String getWl_city_list_url() {
        return wl_city_list_url;
    }

    public final void setWl_city_list_url(String wl_city_list_url) {
        this.wl_city_list_url = wl_city_list_url;
    }

    public final String getWl_category_list_url() {
        return wl_category_list_url;
    }

    public final void setWl_category_list_url(String wl_category_list_url) {
        this.wl_category_list_url = wl_category_list_url;
    }

    public final String getWl_sms_code_url() {
        return wl_sms_code_url;
    }

    public final void setWl_sms_code_url(String wl_sms_code_url) {
        this.wl_sms_code_url = wl_sms_code_url;
    }

    public final String getWl_favor_list_url() {
        return wl_favor_list_url;
    }

    public final void setWl_favor_list_url(String wl_favor_list_url) {
        this.wl_favor_list_url = wl_favor_list_url;
    }

    public final String getWl_favor_add_url() {
        return wl_favor_add_url;
    }

    public final void setWl_favor_add_url(String wl_favor_add_url) {
        this.wl_favor_add_url = wl_favor_add_url;
    }

    public final String getWl_favor_remove_url() {
        return wl_favor_remove_url;
    }

    public final void setWl_favor_remove_url(String wl_favor_remove_url) {
        this.wl_favor_remove_url = wl_favor_remove_url;
    }

    public final String getWl_order_list_url() {
        return wl_order_list_url;
    }

    public final void setWl_order_list_url(String wl_order_list_url) {
        this.wl_order_list_url = wl_order_list_url;
    }

    public final String getWl_order_detail_url() {
        return wl_order_detail_url;
    }

    public final void setWl_order_detail_url(String wl_order_detail_url) {
        this.wl_order_detail_url = wl_order_detail_url;
    }

    public final String getWl_user_agreement_url() {
        return wl_user_agreement_url;
    }

    public final void setWl_user_agreement_url(String wl_user_agreement_url) {
        this.wl_user_agreement_url = wl_user_agreement_url;
    }

    /**
     * sns_at_list is parceled after video_upload_pre, not next to the other sns fields.
     */
    public String getSns_at_list() {
        return sns_at_list;
    }

    public void setSns_at_list(String sns_at_list) {
        this.sns_at_list = sns_at_list;
    }

    public String getWl_stat_load_next_batch_url() {
        return wl_stat_load_next_batch_url;
    }

    public void setWl_stat_load_next_batch_url(String wl_stat_load_next_batch_url) {
        this.wl_stat_load_next_batch_url = wl_stat_load_next_batch_url;
    }

    public String getWl_stat_read_url() {
        return wl_stat_read_url;
    }

    public void setWl_stat_read_url(String wl_stat_read_url) {
        this.wl_stat_read_url = wl_stat_read_url;
    }

    public String getWl_stat_share_url() {
        return wl_stat_share_url;
    }

    public void setWl_stat_share_url(String wl_stat_share_url) {
        this.wl_stat_share_url = wl_stat_share_url;
    }

    public String getWl_stat_order_url() {
        return wl_stat_order_url;
    }

    public void setWl_stat_order_url(String wl_stat_order_url) {
        this.wl_stat_order_url = wl_stat_order_url;
    }

    public String getWl_stat_load_wl_tab_url() {
        return wl_stat_load_wl_tab_url;
    }

    public void setWl_stat_load_wl_tab_url(String wl_stat_load_wl_tab_url) {
        this.wl_stat_load_wl_tab_url = wl_stat_load_wl_tab_url;
    }

    /**
     * A value set here replaces the default that embeds a sign_arg list. Whatever string is given
     * is returned verbatim.
     */
    public String getApp_style_url() {
        return app_style_url;
    }

    public void setApp_style_url(String app_style_url) {
        this.app_style_url = app_style_url;
    }

    public final String getDiscussion_tab_info_url() {
        return discussion_tab_info_url;
    }

    public final void setDiscussion_tab_info_url(String discussion_tab_info_url) {
        this.discussion_tab_info_url = discussion_tab_info_url;
    }

    public String getDiscussion_get_post_label_url() {
        return discussion_get_post_label_url;
    }

    public void setDiscussion_get_post_label_url(String discussion_get_post_label_url) {
        this.discussion_get_post_label_url = discussion_get_post_label_url;
    }

    public String getDiscussion_get_post_for_label_url() {
        return discussion_get_post_for_label_url;
    }

    public void setDiscussion_get_post_for_label_url(String discussion_get_post_for_label_url) {
        this.discussion_get_post_for_label_url = discussion_get_post_for_label_url;
    }

    public String getApp_interaction_url() {
        return app_interaction_url;
    }

    public void setApp_interaction_url(String app_interaction_url) {
        this.app_interaction_url = app_interaction_url;
    }

    public String getCenter_message_url() {
        return center_message_url;
    }

    public void setCenter_message_url(String center_message_url) {
        this.center_message_url = center_message_url;
    }

    /**
     * Replacing search_url replaces its full_arg and sign_arg query along with the address, since
     * both are part of one string.
     */
    public String getSearch_url() {
        return search_url;
    }

    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }

    public String getSearch_keywords_url() {
        return search_keywords_url;
    }

    public void setSearch_keywords_url(String search_keywords_url) {
        this.search_keywords_url = search_keywords_url;
    }

    public String getFavorite_search_url() {
        return favorite_search_url;
    }

    public void setFavorite_search_url(String favorite_search_url) {
        this.favorite_search_url = favorite_search_url;
    }

    public String getWl_like_save_url() {
        return wl_like_save_url;
    }

    public void setWl_like_save_url(String wl_like_save_url) {
        this.wl_like_save_url = wl_like_save_url;
    }

    public String getWl_like_remove_url() {
        return wl_like_remove_url;
    }

    public void setWl_like_remove_url(String wl_like_remove_url) {
        this.wl_like_remove_url = wl_like_remove_url;
    }

    public String getWl_comment_list_url() {
        return wl_comment_list_url;
    }

    public void setWl_comment_list_url(String wl_comment_list_url) {
        this.wl_comment_list_url = wl_comment_list_url;
    }

    public String getWl_comment_reply_url() {
        return wl_comment_reply_url;
    }

    public void setWl_comment_reply_url(String wl_comment_reply_url) {
        this.wl_comment_reply_url = wl_comment_reply_url;
    }

    public String getWl_comment_like_url() {
        return wl_comment_like_url;
    }

    public void setWl_comment_like_url(String wl_comment_like_url) {
        this.wl_comment_like_url = wl_comment_like_url;
    }

    public String getWl_comment_del_url() {
        return wl_comment_del_url;
    }

    public void setWl_comment_del_url(String wl_comment_del_url) {
        this.wl_comment_del_url = wl_comment_del_url;
    }

    public String getWl_comment_report_url() {
        return wl_comment_report_url;
    }

    public void setWl_comment_report_url(String wl_comment_report_url) {
        this.wl_comment_report_url = wl_comment_report_url;
    }

    public String getSync_user_block_url() {
        return sync_user_block_url;
    }

    public void setSync_user_block_url(String sync_user_block_url) {
        this.sync_user_block_url = sync_user_block_url;
    }

    /**
     * Each of these push setters replaces one registration address; the other push addresses keep
     * their values.
     */
    public String getXiaomi_token_add() {
        return xiaomi_token_add;
    }

    public void setXiaomi_token_add(String xiaomi_token_add) {
        this.xiaomi_token_add = xiaomi_token_add;
    }

    public String getHuawei_token_add() {
        return huawei_token_add;
    }

    public void setHuawei_token_add(String huawei_token_add) {
        this.huawei_token_add = huawei_token_add;
    }

    public String getOppo_regid_add() {
        return oppo_regid_add;
    }

    public void setOppo_regid_add(String oppo_regid_add) {
        this.oppo_regid_add = oppo_regid_add;
    }

    /**
     * Camel case, unlike the three other push getters, so a search by the underscore naming
     * pattern misses it.
     */
    public String getMeizuRegidAdd() {
        return meizu_regid_add;
    }

    public String getColumn_info_url() {
        return column_info_url;
    }

    public void setColumn_info_url(String column_info_url) {
        this.column_info_url = column_info_url;
    }

    /**
     * Returns the outside OAuth2 address, or whatever a setter, JSON or a Parcel last stored.
     */
    public String getWechat_oauth2_access_token_url() {
        return wechat_oauth2_access_token_url;
    }

    public void setWechat_oauth2_access_token_url(String wechat_oauth2_access_token_url) {
        this.wechat_oauth2_access_token_url = wechat_oauth2_access_token_url;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public String getSns_get_user_credit() {
        return sns_get_user_credit;
    }

    public void setSns_get_user_credit(String sns_get_user_credit) {
        this.sns_get_user_credit = sns_get_user_credit;
    }

    public String getSns_add_comment() {
        return sns_add_comment;
    }

    public void setSns_add_comment(String sns_add_comment) {
        this.sns_add_comment = sns_add_comment;
    }

    public String getSns_profile() {
        return sns_profile;
    }

    public void setSns_profile(String sns_profile) {
        this.sns_profile = sns_profile;
    }

    public String getSns_other_feeds() {
        return sns_other_feeds;
    }

    public void setSns_other_feeds(String sns_other_feeds) {
        this.sns_other_feeds = sns_other_feeds;
    }

    public String getSns_my_feeds() {
        return sns_my_feeds;
    }

    public void setSns_my_feeds(String sns_my_feeds) {
        this.sns_my_feeds = sns_my_feeds;
    }

    public String getSns_add_like() {
        return sns_add_like;
    }

    public void setSns_add_like(String sns_add_like) {
        this.sns_add_like = sns_add_like;
    }

    public String getSns_del_like() {
        return sns_del_like;
    }

    public void setSns_del_like(String sns_del_like) {
        this.sns_del_like = sns_del_like;
    }

    public String getSns_daren_feeds() {
        return sns_daren_feeds;
    }

    public void setSns_daren_feeds(String sns_daren_feeds) {
        this.sns_daren_feeds = sns_daren_feeds;
    }

    public String getSns_del_feed() {
        return sns_del_feed;
    }

    public void setSns_del_feed(String sns_del_feed) {
        this.sns_del_feed = sns_del_feed;
    }

    public String getSns_del_comment() {
        return sns_del_comment;
    }

    public void setSns_del_comment(String sns_del_comment) {
        this.sns_del_comment = sns_del_comment;
    }

    public String getSns_daren_list() {
        return sns_daren_list;
    }

    public void setSns_daren_list(String sns_daren_list) {
        this.sns_daren_list = sns_daren_list;
    }

    public String getSns_liker_list() {
        return sns_liker_list;
    }

    public void setSns_liker_list(String sns_liker_list) {
        this.sns_liker_list = sns_liker_list;
    }

    public String getSns_comment_list() {
        return sns_comment_list;
    }

    public void setSns_comment_list(String sns_comment_list) {
        this.sns_comment_list = sns_comment_list;
    }

    /**
     * Returns the act=post_img address; the setter below can replace it with any string.
     */
    public String getSns_weibo_post_url() {
        return sns_weibo_post_url;
    }

    public void setSns_weibo_post_url(String sns_weibo_post_url) {
        this.sns_weibo_post_url = sns_weibo_post_url;
    }

    public String getSylato_club_url() {
        return sylato_club_url;
    }

    public void setSylato_club_url(String sylato_club_url) {
        this.sylato_club_url = sylato_club_url;
    }


    /**
     * These two are the only fields initialized at declaration. The initializers run for both
     * constructors, but the Parcel constructor overwrites them with the parceled values. The
     * video_upload default ends in a question mark, while video_upload_pre has no query.
     */
    private String video_upload = "http://dis.zalrito.com/api/video_upload.php?";
    private String video_upload_pre = "http://dis.zalrito.com/api/video_upload_pre.php";

    public String getUrl_redirect() {
        return url_redirect;
    }

    public void setUrl_redirect(String url_redirect) {
        this.url_redirect = url_redirect;
    }

    /**
     * Returns video_upload as stored. With the default, the text ends in a question mark, so
     * anything appended goes straight into the query.
     */
    public String getVideo_upload() {
        return video_upload;
    }

    public void setVideo_upload(String video_upload) {
        this.video_upload = video_upload;
    }

    public String getVideo_upload_pre() {
        return video_upload_pre;
    }

    public void setVideo_upload_pre(String video_upload_pre) {
        this.video_upload_pre = video_upload_pre;
    }

    public String getZkshop_my_get_goods_list_url() {
        return zkshop_my_get_goods_list_url;
    }

    public void setZkshop_my_get_goods_list_url(String zkshop_my_get_goods_list_url) {
        this.zkshop_my_get_goods_list_url = zkshop_my_get_goods_list_url;
    }

    public String getNtptime_url() {
        return ntptime_url;
    }

    public void setNtptime_url(String ntptime_url) {
        this.ntptime_url = ntptime_url;
    }

    public String getAr_common_url() {
        return ar_common_url;
    }

    public void setAr_common_url(String ar_common_url) {
        this.ar_common_url = ar_common_url;
    }

    public String getQrcode_scan_url() {
        return qrcode_scan_url;
    }

    public void setQrcode_scan_url(String qrcode_scan_url) {
        this.qrcode_scan_url = qrcode_scan_url;
    }

    public String getDsp_apk_url() {
        return dsp_apk_url;
    }

    public void setDsp_apk_url(String dsp_apk_url) {
        this.dsp_apk_url = dsp_apk_url;
    }

    public String getSubscribe_tag_url() {
        return subscribe_tag_url;
    }

    public void setSubscribe_tag_url(String subscribe_tag_url) {
        this.subscribe_tag_url = subscribe_tag_url;
    }

    public String getTj_article_feedback_url() {
        return tj_article_feedback_url;
    }

    public void setTj_article_feedback_url(String tj_article_feedback_url) {
        this.tj_article_feedback_url = tj_article_feedback_url;
    }

    public String getStat_adblock_url() {
        return stat_adblock_url;
    }

    public void setStat_adblock_url(String stat_adblock_url) {
        this.stat_adblock_url = stat_adblock_url;
    }

    public String getBlacklist_url() {
        return blacklist_url;
    }

    public void setBlacklist_url(String blacklist_url) {
        this.blacklist_url = blacklist_url;
    }

    public String getAdd_blacklist_url() {
        return add_blacklist_url;
    }

    public void setAdd_blacklist_url(String add_blacklist_url) {
        this.add_blacklist_url = add_blacklist_url;
    }

    public String getRemove_blacklist_url() {
        return remove_blacklist_url;
    }

    public void setRemove_blacklist_url(String remove_blacklist_url) {
        this.remove_blacklist_url = remove_blacklist_url;
    }

    public String getEmoji_packs_url() {
        return emoji_packs_url;
    }

    public void setEmoji_packs_url(String emoji_packs_url) {
        this.emoji_packs_url = emoji_packs_url;
    }

    public String getSign_in_info_url() {
        return sign_in_info_url;
    }

    public void setSign_in_info_url(String sign_in_info_url) {
        this.sign_in_info_url = sign_in_info_url;
    }

    public String getSubscription_tab_url() {
        return subscription_tab_url;
    }

    public void setSubscription_tab_url(String subscription_tab_url) {
        this.subscription_tab_url = subscription_tab_url;
    }

    public String getSylato_coin_url() {
        return sylato_coin_url;
    }

    public void setSylato_coin_url(String sylato_coin_url) {
        this.sylato_coin_url = sylato_coin_url;
    }

    public String getImg_check_url() {
        return img_check_url;
    }

    public void setImg_check_url(String img_check_url) {
        this.img_check_url = img_check_url;
    }

    /**
     * Reads sns_del_msg; the name of the getter differs from the field name.
     */
    public String getSns_Message_Delete_Url() {
        return sns_del_msg;
    }

    public void setSns_Message_Delete_Url(String sns_del_msg) {
        this.sns_del_msg = sns_del_msg;
    }

    public String getSns_mobile_binding() {
        return sns_mobile_binding;
    }

    public void setSns_mobile_binding(String sns_mobile_binding) {
        this.sns_mobile_binding = sns_mobile_binding;
    }

    public String getSns_mobile_tpl() {
        return sns_mobile_tpl;
    }

    public void setSns_mobile_tpl(String sns_mobile_tpl) {
        this.sns_mobile_tpl = sns_mobile_tpl;
    }

    public String getSns_mobile_check() {
        return sns_mobile_check;
    }

    public void setSns_mobile_check(String sns_mobile_check) {
        this.sns_mobile_check = sns_mobile_check;
    }

    public String getSns_login_mobile_sms_code() {
        return sns_login_mobile_sms_code;
    }

    public void setSns_login_mobile_sms_code(String sns_login_mobile_sms_code) {
        this.sns_login_mobile_sms_code = sns_login_mobile_sms_code;
    }

    public String getSns_login_mobile_url() {
        return sns_login_mobile_url;
    }

    public void setSns_login_mobile_url(String sns_login_mobile_url) {
        this.sns_login_mobile_url = sns_login_mobile_url;
    }

    public String getSns_mobile_select_login() {
        return sns_mobile_select_login;
    }

    public void setSns_mobile_select_login(String sns_mobile_select_login) {
        this.sns_mobile_select_login = sns_mobile_select_login;
    }

    public String getSns_mobile_bindingV2() {
        return sns_mobile_bindingV2;
    }

    public void setSns_mobile_bindingV2(String sns_mobile_bindingV2) {
        this.sns_mobile_bindingV2 = sns_mobile_bindingV2;
    }

    public String getSns_mobile_change_binding() {
        return sns_mobile_change_binding;
    }

    public void setSns_mobile_change_binding(String sns_mobile_change_binding) {
        this.sns_mobile_change_binding = sns_mobile_change_binding;
    }

    /**
     * getDiscover_url and getDiscovery_search_url expose fields that change only through the
     * constructor, JSON or a Parcel.
     */
    public String getDiscover_url() {
        return discover_url;
    }

    public String getDiscovery_search_url() {
        return discovery_search_url;
    }

    /**
     * Overrides the base class method and returns the reflected Type of this class for Gson.
     */
    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the type argument. For this non-generic class,
        // the result is equivalent to AppCommonApiModel.class.
        return new TypeToken<AppCommonApiModel>(){}.getType();
    }

    /**
     * Factory the Android Parcel machinery looks up by the name CREATOR. It must stay public,
     * static and final, or unparceling this class fails at run time.
     */
    public static final Parcelable.Creator<AppCommonApiModel> CREATOR = new Parcelable.Creator<AppCommonApiModel>() {
        @Override
        public AppCommonApiModel createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the base state and then
            // the 182 strings in order.
            return new AppCommonApiModel(source);
        }

        @Override
        public AppCommonApiModel[] newArray(int size) {
            // Returns an array of the requested length, filled with null, for Parcel code that
            // reads typed arrays.
            return new AppCommonApiModel[size];
        }
    };

    /**
     * Returns the same value as the serialVersionUID constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Zero means the parcel holds no file descriptors; only strings and the base state are
     * written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base state and then 182 strings. Every write must keep its position relative to
     * the reads in the Parcel constructor. For example, inserting a field after like_sync_url on
     * this side only would make the reader put that value into sns_check_new_url and shift every
     * later field by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, mirroring super(in) at the start of the Parcel constructor.
        super.writeToParcel(dest,flags);
        // The first string written. It pairs with the first readString in the Parcel constructor.
        dest.writeString(this.like_sync_url);
        dest.writeString(this.sns_check_new_url);
        dest.writeString(this.sns_home_timeline_url);
        dest.writeString(this.sns_feed_user_timeline_url);
        dest.writeString(this.sns_comment_add_url);
        dest.writeString(this.sns_comment_reply_url);
        dest.writeString(this.sns_comment_list_url);
        dest.writeString(this.sns_feed_like_url);
        dest.writeString(this.sns_messages_timeline_url);
        dest.writeString(this.sns_messages_unread_count_url);
        dest.writeString(this.sns_message_read_url);
        dest.writeString(this.sns_friendships_following_url);
        dest.writeString(this.sns_friendships_follower_url);
        dest.writeString(this.sns_friendship_url);
        dest.writeString(this.sns_suggestions_friends_url);
        dest.writeString(this.sns_account_sns_login_url);
        dest.writeString(this.sns_weibo_friends_url);
        dest.writeString(this.sns_weibo_post_url);
        dest.writeString(this.sns_user_edit_url);
        dest.writeString(this.sns_user_show_url);
        dest.writeString(this.sns_article_full_url);
        dest.writeString(this.comment_list_url);
        dest.writeString(this.comment_url);
        dest.writeString(this.comment_reply_url);
        dest.writeString(this.comment_count_url);
        dest.writeString(this.comment_hot_url);
        dest.writeString(this.comment_like_url);
        dest.writeString(this.comment_dislike_url);
        dest.writeString(this.like_url);
        dest.writeString(this.sns_messages_sidebar_unread_list_url);
        dest.writeString(this.sns_stat_url);
        dest.writeString(this.localsave_url);
        dest.writeString(this.localremove_url);
        dest.writeString(this.global_message_url);
        dest.writeString(this.personal_message_url);
        dest.writeString(this.daily_hot_url);
        dest.writeString(this.daily_hot_promote_url);
        // The daily-hot and subscription-promote writes sit here, in the same slots as their
        // reads.
        dest.writeString(this.subscription_promote_url);
        dest.writeString(this.get_weather_url);
        dest.writeString(this.get_city_url);
        dest.writeString(this.user_tag_url);
        dest.writeString(this.user_tag_multi_url);
        dest.writeString(this.find_quality_content_url);
        dest.writeString(this.find_quality_promote_url);
        dest.writeString(this.find_content_repository_url);
        dest.writeString(this.personal_promote_url);
        dest.writeString(this.personal_invitation_info_url);
        dest.writeString(this.comment_report_url);
        dest.writeString(this.comment_del_url);
        dest.writeString(this.api_article_report);
        dest.writeString(this.worldcup_topic);
        dest.writeString(this.stat_block_stay_url);
        dest.writeString(this.stat_stay_url);
        dest.writeString(this.stat_client_url);
        dest.writeString(this.credit_stat_url);
        dest.writeString(this.subscription_block_url);
        dest.writeString(this.article_stat_url);
        dest.writeString(this.post_stat_url);
        dest.writeString(this.dis_post_exposure_stat_url);
        dest.writeString(this.discussion_post_report_url);
        dest.writeString(this.discussion_get_post_info_url);
        dest.writeString(this.discussion_add_post_url);
        dest.writeString(this.discussion_del_post_url);
        dest.writeString(this.discussion_like_post_list_url);
        dest.writeString(this.discussion_like_post_add_url);
        dest.writeString(this.discussion_like_post_remove_url);
        dest.writeString(this.discussion_add_comment_url);
        dest.writeString(this.discussion_del_comment_url);
        dest.writeString(this.discussion_list_discussion_url);
        dest.writeString(this.discussion_list_discussion_subscribe_url);
        dest.writeString(this.discussion_list_discussion_more_url);
        dest.writeString(this.discussion_subscribe_url);
        dest.writeString(this.discussion_subscribe_cancel_url);
        dest.writeString(this.discussion_img_one_upload_url);
        dest.writeString(this.discussion_messages_timeline_url);
        dest.writeString(this.discussion_message_url);
        dest.writeString(this.discussion_get_comment_url);
        dest.writeString(this.discussion_comment_report_url);
        dest.writeString(this.discussion_tab_info_url);
        dest.writeString(this.discussion_get_post_label_url);
        dest.writeString(this.discussion_get_post_for_label_url);
        dest.writeString(this.sns_edit_nickname_url);
        dest.writeString(this.sns_edit_avatar_url);
        dest.writeString(this.get_post_hot_url);
        dest.writeString(this.get_post_selected_url);
        dest.writeString(this.discussion_get_post_subscribe_url);
        dest.writeString(this.wl_city_list_url);
        dest.writeString(this.wl_category_list_url);
        dest.writeString(this.wl_sms_code_url);
        // sns_mobile_binding is written among the wl fields, matching its read position.
        dest.writeString(this.sns_mobile_binding);
        dest.writeString(this.wl_favor_list_url);
        dest.writeString(this.wl_favor_add_url);
        dest.writeString(this.wl_favor_remove_url);
        dest.writeString(this.wl_order_list_url);
        dest.writeString(this.wl_order_detail_url);
        dest.writeString(this.wl_user_agreement_url);
        dest.writeString(this.center_message_url);
        dest.writeString(this.sylato_club_url);
        dest.writeString(this.wl_stat_load_next_batch_url);
        dest.writeString(this.wl_stat_read_url);
        dest.writeString(this.wl_stat_share_url);
        dest.writeString(this.wl_stat_order_url);
        dest.writeString(this.wl_stat_load_wl_tab_url);
        dest.writeString(this.app_style_url);

        // Continues straight after app_style_url; the blank line adds nothing to the stream.
        dest.writeString(this.app_interaction_url);
        dest.writeString(this.search_url);
        dest.writeString(this.search_keywords_url);
        dest.writeString(this.favorite_search_url);
        dest.writeString(this.wl_like_save_url);
        dest.writeString(this.wl_like_remove_url);
        dest.writeString(this.wl_comment_list_url);
        dest.writeString(this.wl_comment_reply_url);
        dest.writeString(this.wl_comment_like_url);
        dest.writeString(this.wl_comment_del_url);
        dest.writeString(this.wl_comment_report_url);
        dest.writeString(this.column_info_url);
        dest.writeString(this.sync_user_block_url);
        dest.writeString(this.huawei_token_add);
        dest.writeString(this.xiaomi_token_add);
        dest.writeString(this.oppo_regid_add);
        dest.writeString(this.meizu_regid_add);
        dest.writeString(this.report_url);
        dest.writeString(this.wechat_oauth2_access_token_url);
        dest.writeString(this.sns_del_comment);
        dest.writeString(this.sns_profile);
        dest.writeString(this.sns_get_user_credit);
        dest.writeString(this.sns_other_feeds);
        dest.writeString(this.sns_my_feeds);
        dest.writeString(this.sns_daren_feeds);
        dest.writeString(this.sns_del_like);
        dest.writeString(this.sns_add_like);
        dest.writeString(this.sns_add_comment);
        dest.writeString(this.sns_del_feed);
        dest.writeString(this.sns_comment_list);
        dest.writeString(this.sns_liker_list);
        dest.writeString(this.sns_daren_list);
        // url_redirect, video_upload and video_upload_pre are written after sns_daren_list, in the
        // same slots as their reads.
        dest.writeString(this.url_redirect);
        dest.writeString(this.video_upload);
        dest.writeString(this.video_upload_pre);
        dest.writeString(this.sns_at_list);
        dest.writeString(this.zkshop_my_get_goods_list_url);
        dest.writeString(this.ntptime_url);
        dest.writeString(this.ar_common_url);
        dest.writeString(this.qrcode_scan_url);
        dest.writeString(this.dsp_apk_url);
        dest.writeString(this.stat_adblock_url);
        dest.writeString(this.subscribe_tag_url);
        dest.writeString(this.tj_article_feedback_url);
        dest.writeString(this.blacklist_url);
        dest.writeString(this.add_blacklist_url);
        dest.writeString(this.remove_blacklist_url);
        dest.writeString(this.emoji_packs_url);
        dest.writeString(this.sign_in_info_url);
        dest.writeString(this.skin_center_url);
        dest.writeString(this.skin_detail_url);
        dest.writeString(this.skin_gallery_url);
        dest.writeString(this.subscription_tab_url);
        dest.writeString(this.user_verify_handle_url);
        dest.writeString(this.authtoken_handle_url);
        dest.writeString(this.authtoken_upgrade_url);
        dest.writeString(this.sylato_coin_url);
        dest.writeString(this.img_check_url);
        dest.writeString(this.sns_del_msg);
        dest.writeString(this.sns_mobile_tpl);
        dest.writeString(this.sns_mobile_check);
        dest.writeString(this.sns_login_mobile_sms_code);
        dest.writeString(this.sns_login_mobile_url);
        dest.writeString(this.sns_mobile_select_login);
        dest.writeString(this.sns_mobile_bindingV2);
        dest.writeString(this.sns_mobile_change_binding);
        dest.writeString(this.flock_subscribe_organization_url);
        dest.writeString(this.stat_flock_url);
        dest.writeString(this.discover_url);
        dest.writeString(this.flock_ad_url);
        dest.writeString(this.daily_focus_url);
        dest.writeString(this.sns_account_cancel_info);
        dest.writeString(this.sns_account_confirm_cancel);
        // These four strings may be null for an instance built by the no-arg constructor;
        // writeString records the null and the reader gets null back.
        dest.writeString(this.patch);
        dest.writeString(this.stat_patch);
        dest.writeString(this.wl_binding_mobile_url);
        dest.writeString(this.newsflash_tab_url);
        // Last write. Any new field must be added at the same position here and in the Parcel
        // constructor.
        dest.writeString(this.discovery_search_url);
    }
}
