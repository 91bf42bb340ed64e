/*
 * Names the app screens used for page tracking. toString returns the label, so a constant can be
 * passed straight in as the page string. For example, MY_MESSAGE yields "MyMessages" rather than
 * its constant name, and blank lines group related screens.
 */
package com.zalrito.SYLATO_Phone.manager.analytics;

public enum StatPageName {
    COVER("Cover"),
    SUBSCRIPTION("Subscription"),
    RECOMMANDATION("Recommandation"),
    DISCOVERY("Discovery"),
    MY("My"),

    CONTENT("Content"),
    WEIBO_TIME_LINE("WeiboTimeline"),
    TOPIC_CONTENT("TopicContent"),
    ARTICLE("Article"),
    COMMENT_LIST("CommentList"),

    TAG_PREFERENCES("TagPreferences"),

    DISCOVER_SEARCH("DiscoverSearch"),
    DISCOVER_RECOMMEND("DiscoverRecommend"),
    DISCOVER_LIBRARY("DiscoverLibrary"),
    DISCOVER_CHANNEL_CONTENT("DiscoverChannelContent"),

    SNS_TIME_LINE("SNSTimeline"),
    SNS_FRIENDS("SNSFriends"),
    SNS_FEED("SNSFeed"),

    MY_MESSAGE("MyMessages"),
    OFFLINE_CACHE("OfflineCache"),
    SETTING("Setting"),

    APPS_PROMOTION("AppsPromotion"),
    ABOUT_US("AboutUs");

    private String label;

    private StatPageName(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }


}
