/*
 * Holds unsent comment text per thread id in one map shared by the whole process. Every access is
 * synchronized on the class, and get returns null when nothing is stored.
 */
package com.zalrito.SYLATO_Phone.view.live;

import java.util.HashMap;

/**
 * 直播评论草稿：按被回复的评论 id 保存未发出的文字，顶层评论用 "default_comment_id"。发送成功后清除。
 */
final class LiveCommentDraft {
    private static final HashMap<String, String> DRAFTS = new HashMap<>();

    private LiveCommentDraft() {
    }

    static synchronized String get(String threadId) {
        return DRAFTS.get(threadId);
    }

    static synchronized void put(String threadId, String text) {
        DRAFTS.put(threadId, text);
    }

    static synchronized void clear(String threadId) {
        DRAFTS.remove(threadId);
    }
}
