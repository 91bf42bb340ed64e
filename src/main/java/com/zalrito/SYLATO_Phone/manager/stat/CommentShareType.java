package com.zalrito.SYLATO_Phone.manager.stat;

/**
 * The kinds of comment and post actions that CommentRequestBuilder turns into a logged event.
 */
public enum CommentShareType {
    POSTNEWWEIBO("Weibo", "PostNewWeibo"),
    COMMENT("Comment", "Comment"),
    COMMENTANDREPOST("Comment", "CommentAndRepost");

    final String category;
    final String action;

    CommentShareType(String category, String action) {
        this.category = category;
        this.action = action;
    }
}
