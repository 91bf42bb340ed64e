/*
 * Decides on and shows a one-time share guide popup for comments. Its state lives in
 * ShareCommentPopupWinowShareDB as a first-like flag and the primary key of a saved comment.
 * Callers check shouldShowShareGuide first, then call showShareGuide. showShareGuide anchors the
 * popup and updates the stored state through changeFirstLikeCommentState.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.content.ShareCommentPopupWinowShareDB;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;

public class ShareCommentGuideUtil {

    /**
     * 检测是否顶第一条评论
     * @return true:以赞评论;false:未赞评论
     */
    public static boolean hasFirstLikeComment(@NonNull Context context){
        ShareCommentPopupWinowShareDB shareDB = ShareCommentPopupWinowShareDB.getInstance(context);
        return shareDB.getFirstLikeCommentState();
    }

    //判断主键是否与保存的评论主键相同
    public static boolean isCommentModelMatch(@NonNull Context context, String primaryKey){
        ShareCommentPopupWinowShareDB shareDB = ShareCommentPopupWinowShareDB.getInstance(context);
        String pk = shareDB.getCommentModelPK();
        return primaryKey.equals(pk);
    }
    /**
     * 判断是否需要出现引导动画
     * @return true 出现引导；false 不出现引导
     */
    public static boolean shouldShowShareGuide(@NonNull Context context, String primaryKey){
        // Short-circuits, so the stored key is read only when the first-like flag is set.
        return hasFirstLikeComment(context) && isCommentModelMatch(context,primaryKey);
    }

    public static void showShareGuide(@NonNull Context context, @NonNull View rootView, @NonNull ShareCommentGuidePopupWindow popupWindow){
        if(rootView instanceof ViewGroup){
            View shareCommentView = rootView.findViewById(R.id.share_comment);
            // Only a visible share button gets the popup, and the stored state changes only then.
            // A hidden button therefore leaves the guide pending for a later call.
            if(shareCommentView.getVisibility() == View.VISIBLE){
                popupWindow.setSharePopupWinow(shareCommentView);
                ShareCommentPopupWinowShareDB shareDB = ShareCommentPopupWinowShareDB.getInstance(context);
                shareDB.changeFirstLikeCommentState();
            }
        }
    }

}
