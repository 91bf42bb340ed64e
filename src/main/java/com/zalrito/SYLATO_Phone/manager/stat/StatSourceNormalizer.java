/*
 * Maps a raw stat source name to itself when it is one of a fixed set of known names, and to
 * "Other" otherwise, so reported sources stay within a known set.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import java.util.Arrays;

/**
 * 用来归一化统计来源使用
 */
public class StatSourceNormalizer {

    /**
     * Matching is exact and case-sensitive; a source must be listed here to be reported under its
     * own name.
     */
    private static final String[] KNOWN_SOURCES = new String[]{
            "comeFromOutSideEntrance",
            "isFromUserMessage",
            "isFromLocalUserMessage",
            "Block",
            "SubscriptionPromote",
            "Topic",
            "Cover",
            "LocalTabPromote",
            "LocalTabList",
            "Push",
            "LiveTab",
            "ArticleRecommend",
            "VideoRecommend",
            "SocialDiscussionList",
            "SocialDiscussionPromote",
            "SocialSelectionList",
            "SocialSelectionPromote",
            "SocialDiscussionInnerList",
            "SocialFriendGroup",
            "PersonalHomepage",
            "Daren",
            "ActivityCenter",
            "VideoTab",
            "Post",
            "SuperTopic",
            "DiscoverTab"
    };

    public static String normalizeSource(String rawSource) {
        // 如果包含已知允许的值，返回该值
        if (Arrays.asList(KNOWN_SOURCES).contains(rawSource)) {
            return rawSource;
        }

        // 其他情况返回 Other
        return "Other";
    }
}
