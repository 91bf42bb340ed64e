/*
 * Declares the callbacks a comment detail screen implements for actions on a single comment. Most
 * take the comment model with its list position. Copy takes only the author name and text,
 * long-press takes type, key, text and user name, and the guide callback takes the share button
 * view to anchor on. Among the menu actions, MenuListener calls reply, copy, inform, delete,
 * object and like.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

public interface OnItemClickCommentDetailListener {
    void onClickLikeCommentEvent(ArticleWriterProModel commentsResultModel, int position);
    void onClickReplyCommentEvent(ArticleWriterProModel commentsResultModel, int position);
    void onClickInformCommentEvent(ArticleWriterProModel commentsResultModel, int position);
    void onClickShieldCommentEvent(ArticleWriterProModel commentsResultModel, int position);
    void onClickDeleteCommentEvent(ArticleWriterProModel commentsResultModel, int position);
    void onClickObjectCommentEvent(ArticleWriterProModel commentsResultModel, int position);
    void onShowDeleteCommentEvent(ArticleWriterProModel commentsResultModel,int position);
    void onClickLoadNextEvent(ArticleWriterProModel commentsResultModel,int position);
    void enterCommentDetailEvent(ArticleWriterProModel commentsResultModel,String noScrollFlag);
    void shareCommentDetailEvent(ArticleWriterProModel commentsResultModel,int position);
    void onClickCopyCommentEvent(String authorName, String comment);
    void onLongClickItemEvent(ArticleWriterProModel commentsResultModel, int commentType, String commentPk,String comment,String userName);
    // 分享卡片的引导浮层
    void shareCommentGuidePopupEvent(View shareBtn);
}
