/*
 * Loads the comments for one article and posts them to the given Handler. A cached copy is used
 * unless the network is up and the cache has expired, in which case they are fetched again.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

public class CommentProRunnable implements Runnable{

    private String mApiUrl;
    private String mArticlePk;
    private String testFlag;

    private final Handler mHandler ;
    private final  CommentService mAppService;
    private final Context mAppCtx;
    public CommentProRunnable(Handler  handler, Context context, String articlePk, String apiUrl){
        this.mHandler=handler;
        this.mAppService=new CommentService(context);
        this.mAppCtx=context.getApplicationContext();
        this.mArticlePk = articlePk;
        this.mApiUrl = apiUrl;
    }

    public void setTestFlag(String testFlag) {
        this.testFlag = testFlag;
    }

    @Override
    public void run() {
        AppCommentProResult commentProResult;
        commentProResult = mAppService.getCachedComments(mArticlePk);
        //如果有网络且缓存失效，则进行请求
        if(NetworkUtils.isNetworkConnected(mAppCtx)) {
            if (mAppService.isCommentCacheExpired(commentProResult)) {
                commentProResult = mAppService.fetchCommentsCached(mApiUrl, mArticlePk,false,null);
            }
        }
        Message message = Message.obtain();
        message.obj = commentProResult;
        // Receivers must match on what value 97. obj may be null.
        message.what = 97;
        mHandler.sendMessage(message);
    }
}
