/*
 * Fetches an article's full content on a background thread and posts it to a Handler. It tries the
 * service's normal full-content call first and the full url call as a fallback. A cancel flag,
 * checked before the first call and again before the fallback, can stop the work.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

/**
 * 描述：背后取sns文章详情数据
 */
public class SnsArticleContentRunnable implements Runnable {
    private ArticleModel mArticleModel; //文章model
    private String app_id; //所属APPid
    private Handler mHandler; //线程handle
    private String articlePk; //文章pk，拿文章详情
    /**
     * Volatile so that a cancel set from another thread is seen by run.
     */
    private volatile boolean isCanceled=false;

    public SnsArticleContentRunnable(ArticleModel pArticleModel, String papp_id, Handler phandler) {
            mArticleModel=pArticleModel;
            app_id=papp_id;
            mHandler=phandler;
            if(pArticleModel!=null){
                // The pk is kept for the message tag; with a null model it stays null.
                articlePk=mArticleModel.getPk();
            }
    }

    /**
     * 设置是否要取消执行线程
     * @param canceled
     */
    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    @Override
    public void run() {
        if(isCanceled){
            mArticleModel=null;
            app_id=null;
        }else{
            int expireTime = 500;
            AppService mAppService=AppService.getInstance();
            // On a normal result the model is posted at once. Otherwise the fallback runs only if
            // no cancel has arrived meanwhile, and it passes the model's full url, pk, app id and
            // full arg.
            AppGetArticleFullContentResult mFullContentResult=mAppService.getFullContent(mArticleModel.getPk(),app_id);
            if(mFullContentResult!=null && mFullContentResult.isNormal()){
                sendMessageToHandler(mFullContentResult.getmFullContentModel(), expireTime);
            }else if(!isCanceled){
                expireTime = 0;
                //直接走fullurl
                AppGetArticleFullContentResult mFullContentResultOL = mAppService.getFullContent_OL(mArticleModel.getFull_url(),mArticleModel.getPk(),app_id,mArticleModel.getFull_arg());
                sendMessageToHandler(mFullContentResultOL.getmFullContentModel(), expireTime);//发送给handle
            }else{
                mArticleModel=null;
                app_id=null;
            }
        }
    }

    /**
     * 发送消息
     * @param model
     */
    private void sendMessageToHandler(ArticleFullContentModel model, long expireTime){
        // Message what is 1, obj carries the content model, and the message is posted with no
        // delay.
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = model;
        Bundle bundle = new Bundle();
        bundle.putString("pk", articlePk);//pk作为消息标记，view层判断是否要显示此消息
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, 0L);

    }
}
