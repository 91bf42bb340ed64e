/*
 * Runs on a worker thread to delete one comment. It picks a delete URL, calls
 * CommentService.sendCommentAction with the comment pk, its article pk and blockPk, and reports
 * the outcome to the given Handler. The Message carries the list position in arg1 and a Bundle in
 * obj holding the comment pk, a success flag and the server message, so the receiver must read obj
 * rather than getData().
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * 删除评论
 */
public class DelCommentRunnable implements Runnable {

    ArticleWriterProModel  commentProModel;
    String blockPk;
    Handler mHandler;
    CommentService mAppCommentService;
    int postion;
    /**
     * Bundle keys the receiver reads back; SUCCESS is false both when the call fails and when no
     * ApiResult came back at all.
     */
    public static final String SUCCESS = "isSuccess";
    public static final String RESULT_MSG = "result_msg";
    private String mWeekendUrl;
    private boolean isWeekend;

    public DelCommentRunnable(Context c, ArticleWriterProModel commentProModel, String blockPk, Handler mHandler, int postion, boolean isWeekend, String weekendUrl){
        mAppCommentService = new CommentService(c);
        this.commentProModel = commentProModel;
        this.blockPk = blockPk;
        this.mHandler = mHandler;
        this.postion = postion;
        this.isWeekend = isWeekend;
        this.mWeekendUrl = weekendUrl;
    }


    @Override
    public void run() {
        AppCommonApiModel appCommonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        // A non-empty mWeekendUrl is used only when isWeekend is true; otherwise comment_del_url
        // always wins, and a weekend call with an empty URL falls back to wl_comment_del_url.
        String requestUrl = this.mWeekendUrl;
        if(this.isWeekend){
            if(TextUtils.isEmpty(requestUrl)) {
                requestUrl = appCommonApiModel.getWl_comment_del_url();
            }
        }else {
            requestUrl =  appCommonApiModel.getComment_del_url();
        }
        ApiResult apiResult = mAppCommentService.sendCommentAction(requestUrl,commentProModel.getPk(),commentProModel.getArticlePk(),blockPk);
        Message msg = Message.obtain();
        msg.arg1 = postion;
        Bundle data = new Bundle();
        data.putString("commentPk",commentProModel.getPk());
        data.putBoolean(DelCommentRunnable.SUCCESS, apiResult!=null&&apiResult.isSuccess());
        // A null ApiResult yields an empty message string, never null.
        data.putString(DelCommentRunnable.RESULT_MSG,apiResult!=null?apiResult.getMessage():"");
        msg.obj = data;

        if(this.isWeekend){
            msg.what = 200;
        }else {
            msg.what = 200;
        }
        mHandler.sendMessage(msg);

    }
}
