/*
 * Fetches one page of an article's comments off the main thread and posts the result to a Handler.
 * A non-empty nextUrl from the second constructor loads a following page through fetchComments;
 * otherwise run() asks fetchCommentList for a first page, using the commentUrl from the first
 * constructor or, when that is empty, the common comment list URL. An optional CommentFilter takes
 * the hidden-user list from a first page and then filters each result before it is sent.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class HotAndComCommentRunnable implements Runnable {
    private String articlePk;
    private Handler mHandler;
    private CommentService mAppCommentService;
    private String nextUrl;
    private String commentType;
    private String mCommentUrl;

    public void setCommentFilterImpl(CommentFilter mCommentFilterImpl) {
        this.mCommentFilterImpl = mCommentFilterImpl;
    }

    /**
     * Optional; when it is null, results are posted unfiltered.
     */
    private CommentFilter mCommentFilterImpl;

    public HotAndComCommentRunnable(Handler h,Context context, String articlePk, boolean isHot, String commentUrl){
        this(h,context,articlePk,null);
        // commentType goes to fetchCommentList as "1" when isHot, else "0"; since this constructor
        // passes a null nextUrl, instances built here always load a first page.
        commentType = "0";
        if (isHot) commentType = "1";
        this.mCommentUrl = commentUrl;
    }

    public HotAndComCommentRunnable(Handler h,Context context, String articlePk,String nextUrl){
        mAppCommentService = new CommentService(context);
        this.articlePk = articlePk;
        this.mHandler = h;
        this.nextUrl = nextUrl;//nextUrl不为null且不为空则为下一页
    }

    @Override
    public void run() {
        SnsApiService snsApiService = SnsApiService.getInstance();
        String commentUrl = this.mCommentUrl;
        if(TextUtils.isEmpty(commentUrl)) {
            AppCommonApiModel appCommonApiModel = snsApiService.getCommonApiResult().getInfo();
            commentUrl = appCommonApiModel.getComment_list_url();
        }
        AppCommentProResult result;
        if(!TextUtils.isEmpty(nextUrl)){
            result = mAppCommentService.fetchComments(nextUrl,articlePk);
        }else{
            result = mAppCommentService.fetchCommentList(commentUrl,articlePk, commentType);
        }
        //需要重新加载时，等待一秒后重新请求一次
        if(AppBasicProResult.isNormal(result)&&result.isNeedToReload()){
            // The retry happens once only: if the second response also asks to reload, it is
            // posted as it is. An interrupt during the sleep is only logged and the retry still
            // runs.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(nextUrl)){
                result = mAppCommentService.fetchComments(nextUrl,articlePk);
            }else{
                result = mAppCommentService.fetchCommentList(commentUrl,articlePk,commentType);
            }
        }
        final Message msg = Message.obtain();
        msg.obj = result;
        // Abnormal results carry the article pk in the Message data so the receiver can tell which
        // article the failure belongs to.
        if(!AppBasicProResult.isNormal(result)){
            Bundle bundle = new Bundle();
            bundle.putString("articlePk",articlePk);
            msg.setData(bundle);
        }
        // what is 98 for a following page and 97 for a first page; only a first page resets the
        // filter's blocked ids, so later pages are filtered against the list taken from the first.
        if(!TextUtils.isEmpty(nextUrl)){
            msg.what = 98;
        }else{
            msg.what = 97;
            if(this.mCommentFilterImpl!=null&&AppBasicProResult.isNormal(result)) {
                this.mCommentFilterImpl.setBlockedIds(result.getHideUsers());
            }
        }
        if(this.mCommentFilterImpl!=null) {
            // Runs whether or not the result is normal, and after the blocked ids are set, so a
            // first page is filtered with its own hidden users.
            this.mCommentFilterImpl.filterComments(result);
        }

        mHandler.sendMessage(msg);



    }
}
