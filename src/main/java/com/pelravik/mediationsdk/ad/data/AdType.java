/*
 * Holds the string identifiers for each ad format. These are constants only, with no behavior, so
 * code that matches a format must use these exact lowercase values.
 */
package com.pelravik.mediationsdk.ad.data;

/**
 * @des: 广告类型
 */
public interface AdType {
    /**
     * 开屏广告
     */
    String TYPE_SPLASH = "splashad";
    String TYPE_FULLSCREEN_VOD = "fullscreenvod";
    String TYPE_REWARD_VOD = "rewardvod";
    String TYPE_DRAW_VOD = "drawvod";
    String TYPE_BANNER = "banner";
    String TYPE_FLOW = "flow";
    String TYPE_INTERSTITIAL = "interstitial";
    String TYPE_CONTENT_ALLIANCE = "contentalliance";
    String TYPE_INNER_NOTICE = "innernoticead";
    String TYPE_SUSPEND = "suspend";
    String TYPE_OTHER = "other";
}
