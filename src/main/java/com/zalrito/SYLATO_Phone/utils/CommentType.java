/*
 * Maps comment-related type strings to enum constants. fromValue scans the constants in
 * declaration order and returns unknown for any string that matches none of them.
 */
package com.zalrito.SYLATO_Phone.utils;

public enum CommentType {
    isFeedDetailComment("comment"), //详情评论
    isFeedDetail("feed"),//详情页内跳转
    isArticleComment("article_comment"),
    isPost("post"),//文章
    isPostComment("post_comment"),//文章评论
    isSuperTopic("supertopic_comment"),//超级话题评论
    isWeb("web"),//消息内容为网址
    unknown("");

    private String value;
    private CommentType(String val) {
        this.value = val;
    }

    public static CommentType fromValue(String val) {
        CommentType[] types = CommentType.values();
        for (CommentType t : types) {
            // Matching is exact and case-sensitive. A null val matches nothing, so it also yields
            // unknown.
            if (t.value.equals(val))
                return t;
        }
        return CommentType.unknown;
    }
}
