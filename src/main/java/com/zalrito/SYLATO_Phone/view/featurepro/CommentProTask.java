/*
 * Fetches the comment list for one item and channel, lets an optional CommentFilter prepare and
 * filter it, then posts it to a Handler. The constructor builds its own CommentService from the
 * context and keeps the handler only weakly. setListener must be called before run for any
 * filtering to happen. The message's what is 600 when built with isHidden and 300 otherwise, and
 * obj carries the fetched result.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;

import java.lang.ref.WeakReference;

class CommentProTask implements Runnable {
    private CommentFilter listener;
    private final String pk;
    private final String channelPk;
    private final CommentService commentManager;
    private final WeakReference<Handler> handlerRef;
    private boolean isHidden;

    public CommentProTask(Context context, @NonNull String pk,@NonNull String channelPk, Handler handler, boolean isHidden){
        this.pk = pk;
        this.channelPk = channelPk;
        this.commentManager = new CommentService(context);
        this.handlerRef = new WeakReference<>(handler);
        this.isHidden = isHidden;
    }

    public void setListener(CommentFilter listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        //获取这个功能流的评论数据
        AppCommentProResult commentProResult = this.commentManager.fetchCommentList(pk, channelPk, "2");
        Message message = Message.obtain();
        if(isHidden){
            message.what = 600;
        }else {
            message.what = 300;
            // Blocked ids are handed over before filterComments below, so the filter already sees
            // them. In hidden mode this step is skipped.
            if(listener != null && AppCommentProResult.isNormal(commentProResult)){
                //将隐藏用户列表传入监听处理
                listener.setBlockedIds(commentProResult.getHideUsers());
            }
        }
        if(listener != null){
            listener.filterComments(commentProResult);
        }
        message.obj = commentProResult;
        // If the handler has been collected, the message is dropped, even though the listener has
        // already run.
        Handler target = handlerRef.get();
        if (target != null) {
            target.sendMessage(message);
        }
    }
}
