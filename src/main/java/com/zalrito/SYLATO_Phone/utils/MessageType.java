/*
 * Maps message type strings to enum constants. fromValue compares each constant's stored string
 * with the input and returns unknown when none matches.
 */
package com.zalrito.SYLATO_Phone.utils;

public enum MessageType {
    isShare("share"),//分享
    isLike("like"), //点赞
    isComment("comment"),//留言
    isReplyComment("reply_comment"), //评论
    isLikeComment("like_comment"), //点赞评论
    isClose("close"),//闭嘴
    isStick("stick"),//置顶
    isSelection("selection"),//加精
    isSystemMessage("system_message"), //系统消息
    isDiscussion_at("discussion_at"), //讨论中@
    isPublish("publish"), //发表
    isWeb("web"),//消息内容为网址
    unknown("");

    private String value;
    private MessageType(String val) {
        this.value = val;
    }

    public static MessageType fromValue(String val) {
        MessageType[] types = MessageType.values();
        for (MessageType t : types) {
            // Comparison is exact and case-sensitive, so "Like" or a null input gives unknown. An
            // empty string also gives unknown, by matching that constant's own value.
            if (t.value.equals(val))
                return t;
        }
        return MessageType.unknown;
    }
}
