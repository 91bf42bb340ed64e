/*
 * Lazily created singleton over the SharedPreferences file "share_comment_popupwinow". It stores
 * whether the first comment like is still pending, and the pk of the comment last liked.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;

public class ShareCommentPopupWinowShareDB {

    @NonNull
    private final SharedPreferences mPreferences;
    private final String COMMENT_PK = "comment_pk";
    private final String COMMENT_FIRST_LIKE_STATE = "comment_first_like_state";


    private volatile static ShareCommentPopupWinowShareDB mInstance;

    private ShareCommentPopupWinowShareDB(Context context){
        // Only the context given to the first getInstance call is used; later calls ignore theirs.
        mPreferences = PreferencesCache.getPreferences(context, "share_comment_popupwinow");
    }

    public static ShareCommentPopupWinowShareDB getInstance(Context context){
        // Double-checked locking, relying on the volatile field, with the PermissionPrefs class
        // object as the monitor.
        if(mInstance == null){
            synchronized (PermissionPrefs.class){
                if(mInstance == null){
                    mInstance = new ShareCommentPopupWinowShareDB(context);
                }
            }
        }
        return mInstance;
    }

    //修改首次点赞评论状态
    public void changeFirstLikeCommentState(){
        // Once set to false it stays false, because nothing here writes true.
        mPreferences.edit().putBoolean(COMMENT_FIRST_LIKE_STATE,false).apply();
    }

    //获取首次点赞评论状态
    public boolean getFirstLikeCommentState(){
        // A missing key reads as true, meaning no first like has been recorded yet.
        return mPreferences.getBoolean(COMMENT_FIRST_LIKE_STATE,true);
    }

    //save评论的pk,本次点赞的pk
    public void setCommentModelPK(String pk){
        // apply queues the write asynchronously; the in-memory value is updated at once.
        mPreferences.edit().putString(COMMENT_PK,pk).apply();
    }

    //获取评论的pk,本次点赞的pk，有可能是空
    public String getCommentModelPK(){
        // Returns "" when no pk has been saved.
        return mPreferences.getString(COMMENT_PK,"");
    }
}
