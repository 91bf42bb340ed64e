/*
 * Downloads one page of comments for an article on a worker thread and posts them to a handler as
 * a CommentModel in a DOWNLOAD_COMMENT message. Cancellation is checked before and after the
 * network call, and a cancelled run sends nothing and drops its references. Delivery is delayed so
 * that it lands no sooner than one second after the request started.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.model.CommentModel;

import java.util.List;

/**
 * 下载评论的线程
 */
public class CommentRunnable implements Runnable {
    public final static int DOWNLOAD_COMMENT = 99;

    private ArticleModel mArticleModel;
    /**
     * Volatile so that a setCanceled call from another thread is seen by run between its two
     * checks.
     */
    private volatile boolean isCanceled=false;
    private String commURL;
    private Handler mHandler;
    /**
     * Copied into the model unchanged, so the receiver can tell a next-page load from a first
     * load.
     */
    private boolean isNext;
    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    private long startTime=0;
    private long endTime=0;
    public CommentRunnable(boolean isNext,ArticleModel articleModel, String commURL, Handler handler) {
        this.mArticleModel=articleModel;
        this.isNext=isNext;
        this.commURL=commURL;
        this.mHandler=handler;
    }

    private void sendMessageBack(CommentModel model){
        endTime=System.currentTimeMillis();
        Message msg=mHandler.obtainMessage();
        msg.what=DOWNLOAD_COMMENT;
        msg.obj=model;
        // Example: a request taking 300 ms gets a 700 ms delay, while one taking 1500 ms is sent
        // at once.
        long delayTime=0;
        //与本次请求开始时间比较
        long dtime=endTime-startTime;
        if(dtime<1000){
            delayTime=1000-dtime;
        }
        mHandler.sendMessageDelayed(msg, delayTime);

    }

    @Override
    public void run() {
        if(isCanceled){
            mHandler=null;
            commURL=null;
            mArticleModel=null;
        }else{
            // Set here rather than in the constructor, so the one-second floor is measured from
            // the start of the fetch.
            startTime=System.currentTimeMillis();

            AppGetArticleCommentResult result= AppService.getInstance().getArticleComment_OL(commURL,mArticleModel,false);
            List<ArticleWriterModel> mList=result.getmArticleComment();
            CommentModel commentModel=new CommentModel();
            commentModel.setPk(mArticleModel.getPk());
            commentModel.setmArticleCommentModels(mList);
            commentModel.setNext(isNext);
            commentModel.setNext_url(result.getNext_url());
            commentModel.setState(result.getState());
            commentModel.setComment_counts(result.getComment_counts());
            if(isCanceled){
                mHandler=null;
                commURL=null;
                mArticleModel=null;
            }else{
                sendMessageBack(commentModel);
                commURL=null;
                mArticleModel=null;
            }
        }
    }

}
