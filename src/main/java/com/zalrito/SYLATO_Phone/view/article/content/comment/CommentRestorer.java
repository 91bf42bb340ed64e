/*
 * Keeps unsent comment text in memory so an editor can restore it later, through one lazily
 * created shared instance. Reply drafts sit in storedComments, keyed by the replied comment's pk
 * or, when that is empty, by the article pk. Main drafts sit in mUserMainComments under
 * caller-chosen keys. Each map holds at most 20 entries and drops the oldest inserted one beyond
 * that; nothing is written to disk.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 暂存用户未发送的评论内容
 * */
public final class CommentRestorer {
    private final Map<String, String> storedComments;
    private final Map<String, String> mUserMainComments;
    private final int MAX_NUM = 20;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and
     * class-initialization locking makes that creation thread-safe.
     */
    private static class CommentRestorerHolder{
        private static final CommentRestorer INSTANCE = new CommentRestorer();
    }

    public static CommentRestorer getInstance(){
        return CommentRestorerHolder.INSTANCE;
    }

    private CommentRestorer() {
        // A default LinkedHashMap keeps insertion order, so removeEldestEntry drops the earliest
        // inserted key once a 21st is added; putting an existing key again does not move it.
        storedComments = new LinkedHashMap<String, String>(20) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > MAX_NUM;
            }
        };

        mUserMainComments = new LinkedHashMap<String, String>(20) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > MAX_NUM;
            }
        };
    }

    /**
     * Picks the key the same way getStoredPk does, then stores the builder's reply content; a null
     * builder is ignored.
     */
    public static void put(ReplyCommentDataBuilder commentDataBuilder){
        if (commentDataBuilder == null){return;}
        String commentPk = commentDataBuilder.getReplyCommentPk();
        String key = TextUtils.isEmpty(commentPk) ? commentDataBuilder.getArticlePk() : commentPk;
        getInstance().put(key, commentDataBuilder.getReplyContent());
    }

    /**
     * commentPk 不为空时以 commentPk 为 key，否则以文章 pk 为 key
     * */
    public String getStoredPk(String articlePk, String commentPk){
        if (!TextUtils.isEmpty(commentPk)) {
            return commentPk;
        }
        return articlePk;
    }

    public void put(String articlePk, String text) {
        if (storedComments == null) {
            return;
        }
        if (TextUtils.isEmpty(articlePk)) {
            return;
        }
        storedComments.put(articlePk, text);
    }

    /**
     * 此方法会删除原始数据
     */
    public String pop(String articlePk) {
        if (storedComments == null) {
            return null;
        }
        if (TextUtils.isEmpty(articlePk)) {
            return null;
        }
        // Returns the draft and removes it, so a second pop for the same key returns null.
        return storedComments.remove(articlePk);
    }

    /**
     * get 投稿默认 编辑界面内容
     * */
    public String getUserMainComment(String key){
        if (mUserMainComments == null){
            return null;
        }
        if (TextUtils.isEmpty(key)){
            return null;
        }
        return mUserMainComments.get(key);
    }

    /**
     * put 投稿默认 编辑界面内容
     * */
    public void putUserMainComment(String key, String value){
        if (mUserMainComments == null){
            return;
        }
        if (TextUtils.isEmpty(key)){
            return;
        }
        // Empty or null text removes the key instead of storing an empty draft.
        if (TextUtils.isEmpty(value)){
            mUserMainComments.remove(key);
        }else {
            mUserMainComments.put(key, value);
        }

    }

    public void clear() {
        if (storedComments != null) {
            storedComments.clear();
        }
        if (mUserMainComments != null){
            mUserMainComments.clear();
        }
    }
}
