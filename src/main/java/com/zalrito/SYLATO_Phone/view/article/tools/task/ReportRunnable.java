/*
 * Reports one comment on a worker thread and posts the AppCommentProResult to a Handler as Message
 * obj, with the list position in arg1 and what set to 100. The request goes to mFeatureUrl when
 * that is non-empty, otherwise to the common report_url, and isWeekend is passed straight to
 * reportComment.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class ReportRunnable implements Runnable {

    ArticleWriterProModel  commentProModel;
    String blockPk;
    Handler mHandler;
    CommentService mAppCommentService;
    int postion;
    private boolean isWeekend;
    private String mFeatureUrl;
    /**
     * Kept as a field, so the last result stays reachable from the instance after run() returns.
     */
    private AppCommentProResult result = null;

    public ReportRunnable(Context c, ArticleWriterProModel commentProModel, String blockPk, Handler mHandler, int postion, boolean isWeekend, String mFeatureUrl){
        mAppCommentService = new CommentService(c);
        this.commentProModel = commentProModel;
        this.blockPk = blockPk;
        this.mHandler = mHandler;
        this.postion = postion;
        this.isWeekend = isWeekend;
        this.mFeatureUrl = mFeatureUrl;
    }


    @Override
    public void run() {
        AppCommonApiModel appCommonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        int MUST_FEATURE_URL =  0;
        String requestUrl = appCommonApiModel.getReport_url();
        // Unlike the delete and vote tasks, the feature URL here overrides the common URL
        // regardless of isWeekend.
        if(!TextUtils.isEmpty(this.mFeatureUrl)){
            MUST_FEATURE_URL =  1;
            requestUrl = this.mFeatureUrl;
        }
        result = mAppCommentService.reportComment(requestUrl,commentProModel.getPk(),commentProModel.getArticlePk(),blockPk,isWeekend);
        // Message.obtain() takes a pooled message; its target is set by sendMessage on mHandler.
        Message msg = Message.obtain();
        msg.arg1 = postion;
        msg.obj = result;

        if(MUST_FEATURE_URL == 1){
            msg.what = 100;
        }else {
            msg.what = 100;
        }
        mHandler.sendMessage(msg);

    }
}
