/*
 * Fetches the comment count for one article on a worker thread and reports it to a handler. The
 * article pk is read at construction. The result arrives as message 98, whose bundle holds the
 * count under "count" and the pk under "pk".
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

/***
 * 获取评论数的线程
 *
 */
public class CommentCountRunable implements Runnable {
    private ArticleModel mArticleModel;
    private String countURL;
    private Handler mHandler;
    private String pk;//详情文章pk

    public CommentCountRunable(ArticleModel mArticleModel, String countURL, Handler mHandler) {
        this.mArticleModel = mArticleModel;

        this.countURL = countURL;
        this.mHandler = mHandler;
        this.pk = mArticleModel.getPk();
    }

    @Override
    public void run() {
        //根据Url获取评论数
        int countNum = AppService.getInstance().getCommentCount(this.countURL, this.mArticleModel);
        // With no handler the count is still fetched, but it is dropped.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 98;//评论数下载
            Bundle bundle = new Bundle();
            bundle.putInt("count", countNum);
            bundle.putString("pk", pk);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

}
