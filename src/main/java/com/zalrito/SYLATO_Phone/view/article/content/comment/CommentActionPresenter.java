/*
 * Actions on an article's comment list: adding a comment or reply, deleting one described by an
 * Intent, and restoring each comment's liked and objected flags.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

public interface CommentActionPresenter {
    //回复评论
    void insertComment(@NonNull ArticleWriterProModel topModel, String replyType, @NonNull Context context, boolean isShowCommentShare);

    //删除评论
    void deleteComment(Intent intent);

    //评论喜欢和踩
    void ensureLikeAndObjected(@NonNull Context mContext);

    //某一个Model的踩好操作
    void ensureOneModelLikeAndObjected(@NonNull Context context, @NonNull ArticleWriterProModel model);


}
