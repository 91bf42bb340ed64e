/*
 * Deletes a comment off the main thread. doInBackground picks the delete URL and calls
 * CommentService with the comment, article and block keys, and onPostExecute hands the ApiResult
 * to the listener on the UI thread. As an AsyncTask, each instance can be executed only once.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;


public class CommentDeleteTask extends AsyncTask<Void, Void, ApiResult> {
    private CommentService mAppCommentService;
    private DeleteListener mListener;
    private String delCommentUrl;
    private String commentPk;
    private String articlePk;
    private String blockPk;

    public CommentDeleteTask(Context context, String delCommentUrl, String commentPk,
                             String articlePk, String blockPk, CommentDeleteTask.DeleteListener listener) {
        mAppCommentService = new CommentService(context);
        this.commentPk = commentPk;
        this.articlePk = articlePk;
        this.blockPk = blockPk;
        this.delCommentUrl = delCommentUrl;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // The common API info is fetched on every run, but its delete URL is used only when none
        // was passed in; that fallback is then stored in the field.
        AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        if (TextUtils.isEmpty(delCommentUrl)) {
            delCommentUrl = commonApiModel.getComment_del_url();
        }
        return mAppCommentService.sendCommentAction(delCommentUrl, commentPk, articlePk, blockPk);
    }

    @Override
    protected void onPostExecute(final ApiResult result) {
        super.onPostExecute(result);
        // With no listener the result is simply dropped.
        if (mListener != null) {
            mListener.onCompleted(result);
        }
    }

    public interface DeleteListener {
        void onCompleted(ApiResult apiresult);
    }
}
