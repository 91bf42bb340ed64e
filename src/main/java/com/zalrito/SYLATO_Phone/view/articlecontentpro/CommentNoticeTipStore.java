/*
 * Process-wide store for one comment notice-tip pk, kept in the SharedPreferences named
 * "article_comment_sp_name" through SharedPrefsCache.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class CommentNoticeTipStore {
    private final SharedPreferences preferences;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance. The
     * context from the first call is the one used.
     */
    private static volatile CommentNoticeTipStore instance;


    private  CommentNoticeTipStore(Context context){
        this.preferences = SharedPrefsCache.getPreferences(context, "article_comment_sp_name");
    }

    public static CommentNoticeTipStore getInstance(Context context){
        if (instance==null){
            synchronized (CommentNoticeTipStore.class){
                if (instance==null){
                    instance = new CommentNoticeTipStore(context);
                }
            }
        }
        return instance;
    }


    public String getNoticeTipPk(){
        return preferences.getString("comment_notice_tip_pk", "");
    }

    public void setNoticeTipPk(String noticeTipPk){
        // commit writes synchronously on the calling thread.
        preferences.edit().putString("comment_notice_tip_pk",noticeTipPk).commit();
    }

}
