/*
 * Holds one ad's creative, tracking, app, live, reward and pricing fields, filled by fastjson from
 * a JSON object whose keys are given by each field's JSONField name. Most values are kept as raw
 * strings, with a few int fields that default to 0. Helpers derive values from them: hasVoucher
 * and hasOpportunityGid test whether fields are present, getOpportunityPrice parses a number and
 * falls back to -1, and the two Aliyun getters parse nested JSON strings into HCAdVideoAliyun on
 * first use and cache the result in private fields.
 */
package com.elravo.adn.huichuan.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.annotation.JSONField;

/**
 * Hc 广告内容.
 */
public class HCAdContent {
    /**
     * The wire key comes from the annotation's name, so a Java field can be renamed without
     * changing the JSON key, but editing the name breaks parsing of existing payloads.
     */
    @JSONField(name = "site_id")
    public String site_id; //媒体部分的id
    @JSONField(name = "site_url")
    public String site_url; //站点url
    @JSONField(name = "cid")
    public String cid;
    @JSONField(name = "channel_id")
    public String channel_id;
    @JSONField(name = "title")
    public String title; //创意标题
    /**
     * The Java name differs from the key; lookups in raw JSON must use sub_title_text.
     */
    @JSONField(name = "sub_title_text")
    public String subTitleText; //副标题
    @JSONField(name = "style")
    public String style;
    @JSONField(name = "img_1")
    public String img_1; //图片一
    @JSONField(name = "img_2")
    public String img_2; //图片二
    @JSONField(name = "img_3")
    public String img_3; //图片三
    @JSONField(name = "btn_attached_label")
    public String btn_attached_label; //按钮附加标签
    @JSONField(name = "video_url")
    public String video_url; //视频链接
    @JSONField(name = "curl_1")
    public String curl_1; //图片一点击监测
    @JSONField(name = "target_url_2")
    public String target_url_2; //图片二重定向落地页
    @JSONField(name = "curl_2")
    public String curl_2; //图片二点击监测
    @JSONField(name = "target_url_3")
    public String target_url_3; //图片三重定向落地页
    @JSONField(name = "curl_3")
    public String curl_3; //图片三点击监测
    @JSONField(name = "site_type")
    public String site_type; //网站的类型
    @JSONField(name = "description")
    @Deprecated
    public String description; //媒体描述
    @JSONField(name = "show_time")
    public String show_time; //需要展现的时间点
    @JSONField(name = "button_words")
    public String button_words; //系统跳转按钮文案
    @JSONField(name = "btn_label_1")
    public String btn_label_1; //点击图片一的按钮文案
    @JSONField(name = "btn_label_2")
    public String btn_label_2; //点击图片二的按钮文案
    @JSONField(name = "btn_label_3")
    public String btn_label_3; //点击图片三的按钮文案
    /**
     * Maps the strategy_type key.
     */
    @JSONField(name = "strategy_type")
    public String strategyType; //计费类型广告类型 点击、曝光、下载、计费、安装、通知栏展示、通知栏点击
    @JSONField(name = "search_id")
    public String search_id; //媒体部分的搜索词
    @JSONField(name = "download_url")
    public String download_url;//下载地址
    @JSONField(name = "download_start_murl")
    public String download_start_murl;//下载开始监测地址
    @JSONField(name = "download_finish_murl")
    public String download_finish_murl;//下载完成监测地址
    @JSONField(name = "market_direct_url")
    public String market_direct_url;//市场下载跳转链接
    @JSONField(name = "scheme")
    public String scheme;
    @JSONField(name = "scheme_url_ad")
    public String scheme_url_ad;
    @JSONField(name = "mini_app_id")
    public String mini_app_id;//小程序的APPID
    @JSONField(name = "mini_app_path")
    public String mini_app_path;//小程序打开的地址
    @JSONField(name = "wechat_ext_info")
    public String wechat_ext_info;//小程序的扩展信息
    @JSONField(name = "incentive")
    public String incentive;
    @JSONField(name = "follow_btn_name")
    public String follow_btn_name; //关注按钮的文案
    @JSONField(name = "follow_btn_desc")
    public String follow_btn_desc; //关注按钮的描述
    //功能描述
    @JSONField(name = "function_desc")
    public String function_desc;
    @JSONField(name = "app_source")
    public String app_source;//来源描述
    //版本
    @JSONField(name = "version_name")
    public String version_name;
    //包名
    @JSONField(name = "package_name")
    public String package_name;
    @JSONField(name = "package_key")
    public String package_key;
    //权限地址
    @JSONField(name = "permission")
    public String permission;
    //隐私说明
    @JSONField(name = "privacy")
    public String privacy;
    //应用名
    @JSONField(name = "app_name")
    public String app_name;
    //开发者
    @JSONField(name = "developer")
    public String developer;
    //按钮文案
    @JSONField(name = "button_text")
    public String subBnText;
    @JSONField(name = "app_key")
    public String app_key;
    @JSONField(name = "source")
    public String source;//应用来源
    /**
     * extraA and extraB have no JSONField, so fastjson matches them by their field names.
     */
    public String extraA;
    public String extraB;

    @JSONField(name = "deal_marketing_type")
    public String deal_marketing_type;
    @JSONField(name = "other_source_ad_id")
    public String other_source_ad_id;  //其他来源的广告id
    @JSONField(name = "publish_time")
    public String publish_time; //公开时间

    @JSONField(name = "v_logo_url")
    public String v_logo_url; //视频上logo的链接
    /**
     * Filled from the logo_url key, which is separate from the app_logo key below.
     */
    @JSONField(name = "logo_url")
    public String app_logo_url; //视频下logo的链接

    /**
     * The key begins with a digit and cannot be a Java identifier, so the annotation maps it to
     * this name.
     */
    @JSONField(name = "1_video")
    public String video_1_page_url; //在WebView区域播放（H5地址）

    @JSONField(name = "1_video_duration")
    public String video_1_duration;

    @JSONField(name = "1_video_size")
    public String video_1_size;

    @JSONField(name = "1_video_mc")
    @Deprecated
    public String video_1_mc; //video_mc 即Monitor Code，用来做曝光检测

    @JSONField(name = "rating")
    public String rating;

    @JSONField(name = "rating_count")
    public String rating_count;

    @JSONField(name = "app_logo")
    public String app_logo;

    @JSONField(name = "app_type")
    public String app_type;
    @JSONField(name = "category_id")
    public String category_id; //分类id
    @JSONField(name = "category_name")
    public String category_name; //分类name
    @JSONField(name = "tag_id")
    public String tag_id; //标签id
    @JSONField(name = "tag_name")
    public String tag_name; //标签name
    @JSONField(name = "download_type")
    public String download_type; //下载类型

    @JSONField(name = "update_time")
    public String update_time; //媒体更新时间(时间戳)
    @JSONField(name = "create_time")
    public String create_time; //创意更新时间(时间戳)

    @JSONField(name = "horizontal_video_size")
    public String horizontal_video_size; //视频大小

    @JSONField(name = "dsp_bid_price")
    public String dsp_bid_price; //媒体的出价代码
    @JSONField(name = "ad_dsp_id")
    public String ad_dsp_id;
    @JSONField(name = "adn_bid_floor")
    public String adn_bid_floor; //adn针对计费价格的底价
    @JSONField(name = "topview")
    public String topview;

    @JSONField(name = "button_interaction_type")
    public String button_interaction_type;

    @JSONField(name = "account_id")
    public String account_id; //账户id

    @JSONField(name = "can_shake")
    public String can_shake;//该条数据是否可以响应摇一摇(0:不可以; 1:可以)

    /**
     * Parsing and serialization both skip this field, as they do the other three annotated the
     * same way, so its value exists only when code sets it.
     */
    @JSONField(deserialize = false, serialize = false, name = "can_shake_from_rule")
    public String can_shake_from_rule;

    @JSONField(deserialize = false, serialize = false, name = "shake_threshold_params")
    public String shake_threshold_params;//摇一摇的阈值参数

    @JSONField(name = "click_zone")
    public String click_zone;//响应点击区域

    @JSONField(deserialize = false, serialize = false, name = "sens_from_rule")
    public String sens_from_rule;

    @JSONField(deserialize = false, serialize = false, name = "turn_threshold_params")
    public String turn_threshold_params;

    @JSONField(name = "incentive_type")
    public String incentive_type;

    @JSONField(name = "incentive_template_id")
    public String incentive_template_id;

    @JSONField(name = "reward_convert_type")
    public String reward_convert_type;

    @JSONField(name = "red_envelope_style")
    public String red_envelope_style;

    @JSONField(name = "reward_button_text")
    public String reward_button_text;

    @JSONField(name = "reward_task_text")
    public String reward_task_text;

    @JSONField(name = "reward_pause_time")
    public String reward_pause_time;

    @JSONField(name = "need_preload")
    public String need_preload;

    @JSONField(name = "reward_deep_convert_type")
    public String reward_deep_convert_type;//深度转化激励

    @JSONField(name = "reward_deep_task_text")
    public String reward_deep_task_text;//深度转化任务文案

    /**
     * Primitive int: it stays 0 when the key is absent, so absence cannot be told apart from an
     * explicit 0.
     */
    @JSONField(name = "incentive_task_type")
    public int incentive_task_type = 0;

    @JSONField(name = "incentive_task_convert_type")
    public int incentive_task_convert_type = 0;

    @JSONField(name = "incentive_task_sug_time")
    public int incentive_task_sug_time = 0;

    @JSONField(name = "support_live")
    public String support_live;

    @JSONField(name = "anchor_id")
    public String anchor_id;

    @JSONField(name = "live_account_name")
    public String live_account_name;//直播账号名称

    @JSONField(name = "live_source")
    public String live_source;//直播源

    @JSONField(name = "live_fans_count")
    public String live_fans_count;//粉丝数

    @JSONField(name = "live_online_num")
    public String live_online_num;//正在观看人数

    @JSONField(name = "live_room_desc")
    public String live_room_desc;//直播间描述

    @JSONField(name = "live_poster_img")
    public String live_poster_img;//直播间缩略图地址


    @JSONField(name = "appcall_success_murl")
    public String appcall_success_murl;//调起成功上报地址

    /**
     * Keeps the default "empty" unless the payload supplies the key.
     */
    @JSONField(name = "sdk_cache_strategy")
    public String sdk_cache_strategy = "empty";//sdk缓存策略

    @JSONField(name = "countdown_bg_color")
    public String countdown_bg_color;

    @JSONField(name = "countdown_end_text")
    public String countdown_end_text;

    @JSONField(name = "countdown_start_text")
    public String countdown_start_text;

    @JSONField(name = "countdown_text_color")
    public String countdown_text_color;

    @JSONField(name = "countdown_start_time")
    public String countdown_start_time;

    //deeplink建站拉起失败的兜底方案
    @JSONField(name = "deeplink_backup_url")
    public String deeplink_backup_url;

    @JSONField(name = "new_origin_target_url")
    public String new_origin_target_url;
    @JSONField(name = "origin_url")
    public String origin_url;

    @JSONField(name = "voucher_price")
    public String voucher_price;
    @JSONField(name = "voucher_is_fix")
    public String voucher_is_fix;
    @JSONField(name = "voucher_is_threshold")
    public String voucher_is_threshold;
    @JSONField(name = "voucher_is_all")
    public String voucher_is_all;

    @JSONField(name = "float_img")
    public String float_img;
    @JSONField(name = "horizontal_img")
    public String horizontal_img;
    @JSONField(name = "horizontal_video_duration")
    public String horizontal_video_duration;
    /**
     * Raw nested JSON, parsed lazily by getHorizontalVideoAliyun.
     */
    @JSONField(name = "horizontal_video_aliyun")
    public String horizontal_video_aliyun_str;
    /**
     * Raw nested JSON, parsed lazily by getVideo1Aliyun unless setVideo1Aliyun has already filled
     * the cache.
     */
    @JSONField(name = "1_video_aliyun")
    @Nullable
    public String video_1_aliyun_str;
    /**
     * Cache for the parsed horizontal video; null until the getter parses it successfully.
     */
    @Nullable
    private HCAdVideoAliyun horizontalVideoAliyun;
    /**
     * Cache for the parsed 1_video object; filled either by the getter or by setVideo1Aliyun.
     */
    private HCAdVideoAliyun video1Aliyun;


    //计价系数
    @JSONField(name = "hc_bid_ratio")
    public String hc_bid_ratio;
    //不同计费方式的建议
    @JSONField(name = "hc_charge")
    public String hc_charge;
    //扣费折扣
    @JSONField(name = "hc_raise_up_type")
    public Integer hc_raise_up_type;

    @JSONField(name = "forbid_download_app")
    public String forbid_download_app;

    @JSONField(name = "dsp_priority")
    public String dsp_priority;//dsp子账号竞价优先级

    /**
     * Primitive int sensitivity that defaults to 0 when the key is absent.
     */
    @JSONField(name = "splash_screen_sensitivity")
    //摇一摇灵敏度
    public int splash_screen_sensitivity = 0;

    @JSONField(name = "close_text")
    public String close_text;//关闭按钮文案

    @JSONField(name = "bimg_1")
    public String bimg_1;//背景图片的url
    @JSONField(name = "bimg_1_t")
    public String bimg_1_type;//0:静态图；1：动态图
    @JSONField(name = "bimg_1_w")
    public String bimg_1_width;//背景图片的宽
    @JSONField(name = "bimg_1_h")
    public String bimg_1_height;//背景图片的高

    @JSONField(name = "img_1_t")
    public String img_1_type;//0:静态图；1：动态图
    @JSONField(name = "img_1_w")
    public String img_1_width;//主体图片的宽
    @JSONField(name = "img_1_h")
    public String img_1_height;//主体图片的高

    /**
     * Needs price, is_fix and is_threshold all non-empty; voucher_is_all is not checked. For
     * example, price "5" with an empty is_threshold gives false.
     */
    public boolean hasVoucher() {
        return !TextUtils.isEmpty(voucher_price) && !TextUtils.isEmpty(voucher_is_fix) && !TextUtils.isEmpty(voucher_is_threshold);
    }

    /**
     * Parses only while the cache is null, so a parse that yields null is tried again on the next
     * call. An exception is printed and the cache stays null.
     */
    public HCAdVideoAliyun getHorizontalVideoAliyun() {
        try {
            if (horizontalVideoAliyun == null) {
                horizontalVideoAliyun = JSON.parseObject(horizontal_video_aliyun_str, HCAdVideoAliyun.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return horizontalVideoAliyun;
    }

    /**
     * Same lazy parse as the horizontal getter; a value set earlier through setVideo1Aliyun is
     * returned without parsing.
     */
    public HCAdVideoAliyun getVideo1Aliyun() {
        try {
            if (video1Aliyun == null) {
                video1Aliyun = JSON.parseObject(video_1_aliyun_str, HCAdVideoAliyun.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video1Aliyun;
    }

    @JSONField(name = "opportunity_gid")
    public String opportunity_gid;
    /**
     * Filled from the opportunity_cost key even though the field is named price.
     */
    @JSONField(name = "opportunity_cost")
    public String opportunity_price;

    // 无法解析时返回 -1
    public double getOpportunityPrice() {
        // Returns -1 for a null, empty or unparsable string. For example, "12.5" gives 12.5 and
        // "abc" gives -1.
        String priceStr = opportunity_price;
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                return Double.parseDouble(priceStr);
            } catch (Throwable e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Replaces the cache outright; setting null makes the next getVideo1Aliyun parse the string
     * again.
     */
    public void setVideo1Aliyun(HCAdVideoAliyun videoAliyun) {
        video1Aliyun = videoAliyun;
    }



    /**
     * False for null, empty or the literal "0", so "0" counts as no id.
     */
    public boolean hasOpportunityGid(){
        return !TextUtils.isEmpty(opportunity_gid) && !"0".equals(opportunity_gid);
    }

}
