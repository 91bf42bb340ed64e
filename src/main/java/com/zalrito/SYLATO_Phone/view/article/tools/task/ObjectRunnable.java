/*
 * Sends a vote for one comment on a worker thread through CommentService.sendCommentVote and
 * reports nothing back, so the response is discarded. The URL is a non-empty weekendUrl when
 * isWeekend is true, else wl_comment_like_url on the weekend path and comment_dislike_url
 * otherwise.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class ObjectRunnable implements Runnable {
    private ArticleWriterProModel commentProModel;
    private CommentService mAppCommentService;
    private String mWeekendUrl;
    private boolean isWeekend;

    public ObjectRunnable(ArticleWriterProModel commentProModel, Context context, boolean isWeekend, String weekendUrl){
        this.commentProModel = commentProModel;
        mAppCommentService = new CommentService(context);
        this.isWeekend = isWeekend;
        this.mWeekendUrl = weekendUrl;
    }

    @Override
    public void run() {
        AppCommonApiModel appCommonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        // weekendUrl is ignored whenever isWeekend is false.
        String requestUrl = this.mWeekendUrl;
        if(this.isWeekend){
            if(TextUtils.isEmpty(requestUrl)){
                requestUrl = appCommonApiModel.getWl_comment_like_url();
            }
        }else {
            requestUrl = appCommonApiModel.getComment_dislike_url();
        }
        mAppCommentService.sendCommentVote(requestUrl,commentProModel.getPk(),commentProModel.getArticlePk());
    }
}
