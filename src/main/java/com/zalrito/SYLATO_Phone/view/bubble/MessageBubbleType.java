/*
 * Maps each bubble type key to a group string, a priority and, for some constants, the key of a
 * second constant. Lookups are exact linear scans over values() that fall back to UNKNOWN.
 * resolveRoot follows the stored second key, so markReadAndShown can update a paired entry along
 * with the one it was given.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

public enum MessageBubbleType {
    TAB_HOT_DAILY("daily_hot", "1", 600),
    // 今日热点短气泡
    HD_PROMOTION("daily_hot_promotion", "1", 200, "daily_hot_promotion_api"),
    // 今日热点短气泡API
    HD_PROMOTION_API("daily_hot_promotion_api", "1", -1),
    HD_RECOMMEND("user_tag", "1", 100),
    // 我的订阅
    TAB_MY_SUBSCRIPTION("my_subscriptions", "2", 700),
    // 我的订阅短气泡
    MS_PROMOTION("my_subscriptions_promotion", "2", 500, "my_subscriptions_promotion_api"),
    // 我的订阅气泡API
    MS_PROMOTION_API("my_subscriptions_promotion_api", "2", -1),
    MS_BLOCK_MSGS_API("my_subscriptions_block_msgs_api", "2", -1),
    // 订阅中心
    TAB_SUBSCRIPTION_CENTER("subscription_center", "3", 800),
    // 发现栏目
    SC_FIND("subscription_recommendation", "3", 150, "subscription_recommendation_api"),
    // 发现栏目API
    SC_FIND_API("subscription_recommendation_api", "3", -1),
    // 发现栏目短气泡
    SC_PROMOTION("recommendation_promotion", "3", 200, "recommendation_promotion_api"),
    // 发现栏目短气泡API
    SC_PROMOTION_API("recommendation_promotion_api", "3", -1),
    // 订阅中心各分类
    SC_CATEGORY("subscription_category", "3", 100, "subscription_category_api"),
    SC_CATEGORY_API("subscription_category_api", "3", -1),
    // 个人中心
    TAB_PERSONAL_CENTER("message_center", "4", 500),
    PC_FRIEND_FEED("friends_feed", "4", 100),
    PC_FRIEND_GROUP("friends_group", "5", 100),
    PC_DISCUSSION_FEED("discussion_feed", "5", 125),
    PC_FRIEND_MESSAGE("personal_message", "4", 150),
    // 个人中心短气泡
    PC_PROMOTION("message_center_promotion", "4", 200, "message_center_promotion_api"),
    // 个人中心短气泡API
    PC_PROMOTION_API("message_center_promotion_api", "4", -1),
    // 应用市场APP推荐
    PC_RECOMMENDATION("app_recommendation", "4", 50),
    // 积分商城
    PC_CREDIT_MALL("credit_mall", "4", 60),
    // Zaker俱乐部通知
    PC_SYLATO_CLUB("sylato_club", "4", 55),
    // 用户改名成功
    PC_ACCOUNT_NAME_CHANGE("message_center_account", "4", 250),
    // 意见反馈
    PC_FEEDBACK("message_center_feedback", "4", 300),
    // 讨论中心
    PT_DISCUSSION_CENTER("discussion_center", "5", 800),
    PT_DISCUSSION_INTERACTION("discussion_interaction", "4", 200),
    PT_DISCUSSION_FOLLOWING("discussion_following", "5", 25),
    WC_WEEKEND_CENTER("weekend_center", "6", 750),
    // 地方消息
    PT_LOCAL_CENTER("local_center", "7", 700),
    // 视频频道
    PT_VIDEO_TAB("video_tab", "8", 750),
    // 签到气泡
    PC_SIGN_IN("sign_in", "4", 20),
    // 频道移动气泡
    TAB_TOPIC_MOVE("tab_topic_move", "1", 10),

    // unknown
    UNKNOWN("", "", -1),
    ;

    private String key;
    private String group;
    /**
     * A value of -1 makes resolveRoot return the constant itself; a bubble's dispatch priority
     * comes from the model instead.
     */
    private int priority;
    /**
     * Stays null for constants built with the three-argument constructor.
     */
    private String fallbackKey;

    MessageBubbleType(String type, String group, int priority, String fallbackKey) {
        this.key = type;
        this.group = group;
        this.priority = priority;
        this.fallbackKey = fallbackKey;
    }

    MessageBubbleType(String type, String group, int priority) {
        this.key = type;
        this.group = group;
        this.priority = priority;
    }

    public String getKey() {
        return key;
    }

    public String getGroup() {
        return group;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Example: HD_PROMOTION has priority 200 and the key daily_hot_promotion_api, so it resolves
     * to HD_PROMOTION_API, while HD_PROMOTION_API has -1 and resolves to itself. TAB_HOT_DAILY
     * stores no second key, and fromKey(null) matches nothing, so it resolves to UNKNOWN.
     */
    public static MessageBubbleType resolveRoot(MessageBubbleType patternType) {
        return (patternType.priority == -1) ? patternType : fromKey(patternType.fallbackKey);
    }

    public static MessageBubbleType fromModel(MessageBubbleModel bubble) {
        if (bubble == null) return UNKNOWN;
        return fromKey(bubble.getType());
    }

    /**
     * The comparison is exact and case-sensitive. Null matches no key, and the empty string
     * matches only UNKNOWN.
     */
    public static MessageBubbleType fromKey(String type) {
        for (MessageBubbleType leaf : values()) {
            if (leaf.getKey().equals(type)) return leaf;
        }
        return UNKNOWN;
    }
}
