/*
 * Holds the fixed event labels that are sent to analytics. ActionEvent exposes its label through
 * toString, so string concatenation and String.valueOf give the label rather than the constant
 * name. CommentEvent exposes its label through getValue instead, so its toString still returns the
 * constant name.
 */
package com.zalrito.SYLATO_Phone.manager.analytics;

public class StatEventNames {

    public enum ActionEvent {
        GUIDE_IN_FIRST_LAUNCH("GuideInFirstLaunch"),
        ENTER_SINA_WEIBO_BLOCK("EnterSinaWeiboBlock"),
        SNS_FEEDS("SNSFeeds"),
        CHANNEL_LIST("ChannelList"),
        TOGGLE_LIKE_IN_ARTICLE("ToggleLikeInArticle"),
        FORWARD_IN_ARTICLE("ForwardInArticle"),
        COMMENT_IN_ARTICLE("CommentInArticle"),
        MARK_FAVOR_IN_ARTICLE("MarkFavorInArticle"),
        ENTER_MY_FAVOR_BLOCK("EnterMyFavorBlock"),
        SOCIAL_ACCOUNT_MANAGER_IN_SETTING("SocialAccountManagerInSetting"),

        UNKNOWN("Unknown");

        private String label;
        private ActionEvent(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }

        /**
         * Public, static and not final, so any caller can reassign it. It starts as UNKNOWN.
         */
        public static ActionEvent fallback = UNKNOWN;
    }

    public enum CommentEvent{
        isFromArticle("Comment:FromArticle"),
        isFromCommentList("Comment:FromCommentList"),
        isReplyFromArticle("Comment:ReplyFromArticle"),
        isReplyFromCommentList("Comment:ReplyFromCommentList"),
        isLikeFromArticle("Comment:LikeFromArticle"),
        isLikeFromCommentList("Comment:LikeFromCommentList");

        private String label;

        CommentEvent(String label) {
            this.label = label;
        }

        /**
         * Every CommentEvent label carries the "Comment:" prefix. For example, isLikeFromArticle
         * gives "Comment:LikeFromArticle".
         */
        public String getValue() {
            return label;
        }
    }
}
