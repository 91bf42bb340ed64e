/*
 * Passes every OnItemClickCommentDetailListener callback straight to the listener given at
 * construction, with the same arguments and in the same call. The wrapper adds no checks, state or
 * thread changes of its own. Code that expects this interface can therefore be handed the wrapper
 * instead of the real listener, and each event reaches that listener exactly as the caller sent
 * it.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

/**
 * 点击事件代理包装类
 */
public class OnItemClickCommentDetailListenerWrapper implements OnItemClickCommentDetailListener {
    /**
     * The delegate that receives every call; it is final and set once, so a wrapper stays bound to
     * one listener for its whole life.
     */
    @NonNull
    private final OnItemClickCommentDetailListener listener;

    /**
     * The listener is stored as given and no method checks it for null, so a null delegate would
     * fail on the first forwarded event.
     */
    public OnItemClickCommentDetailListenerWrapper(@NonNull OnItemClickCommentDetailListener listener){
        this.listener = listener;
    }
    @Override
    public void shareCommentDetailEvent(ArticleWriterProModel articleWriterProModel, int type) {
        listener.shareCommentDetailEvent(articleWriterProModel, type);
    }

    @Override
    public void onClickLoadNextEvent(ArticleWriterProModel articleWriterProModel, int type) {
        listener.onClickLoadNextEvent(articleWriterProModel, type);
    }

    @Override
    public void onClickReplyCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        listener.onClickReplyCommentEvent(articleWriterProModel, position);
    }

    @Override
    public void onLongClickItemEvent(ArticleWriterProModel articleWriterProModel, int position, String articleId, String newsId, String commentId) {
        listener.onLongClickItemEvent(articleWriterProModel, position, articleId, newsId, commentId);
    }

    @Override
    public void onClickShieldCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        listener.onClickShieldCommentEvent(articleWriterProModel, position);
    }

    @Override
    public void onClickInformCommentEvent(ArticleWriterProModel articleWriterProModel, int type){
        listener.onClickInformCommentEvent(articleWriterProModel, type);
    }

    @Override
    public void onClickDeleteCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        listener.onClickDeleteCommentEvent(articleWriterProModel, position);
    }

    /**
     * Unlike the other callbacks, this one passes two plain strings rather than a model, and both
     * go through unchanged.
     */
    @Override
    public void onClickCopyCommentEvent(String content, String pk) {
        listener.onClickCopyCommentEvent(content, pk);
    }

    @Override
    public void onClickLikeCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        listener.onClickLikeCommentEvent(articleWriterProModel, position);
    }

    @Override
    public void onShowDeleteCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        listener.onShowDeleteCommentEvent(articleWriterProModel, position);
    }

    @Override
    public void shareCommentGuidePopupEvent(View view) {
        listener.shareCommentGuidePopupEvent(view);
    }

    @Override
    public void enterCommentDetailEvent(ArticleWriterProModel articleWriterProModel, String commentId) {
        listener.enterCommentDetailEvent(articleWriterProModel, commentId);
    }

    @Override
    public void onClickObjectCommentEvent(ArticleWriterProModel articleWriterProModel, int position) {
        listener.onClickObjectCommentEvent(articleWriterProModel, position);
    }
}
