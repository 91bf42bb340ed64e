/*
 * Deletes a comment in the background and reports the outcome twice: first to the optional
 * callback, then as a RequestEvent on the default EventBus. The endpoint comes from the shared API
 * settings, and SnsFriendManager sends the request with the feed, comment, child comment and
 * operator ids. Both reports happen for every result, including failures and null, so receivers
 * must check the result themselves.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.event.RequestEvent;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

/**
 * 删除评论的异步请求
 */
public class DeleteCommentTask extends AsyncTask<Void, Void, ApiResult> {
    private Context context;
    private DeleteCommentCallback callback;
    private String feedId;
    private String commentId;
    private String childCommentId;
    private String uid;

    @Override
    protected ApiResult doInBackground(Void... params) {
        return requestDelete(params);
    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {
        onDeleteResult(apiResult);
    }

    /**
     * opUid is the acting user; it is sent with the request and also placed in the posted event.
     */
    public DeleteCommentTask(Context context, String feedId, String commentId, String childCommentId, String opUid, DeleteCommentCallback callback) {
        this.context = context;
        this.feedId = feedId;
        this.commentId = commentId;
        this.childCommentId = childCommentId;
        this.uid = opUid;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    protected ApiResult requestDelete(Void... params) {
        String request = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_del_comment();
        SnsFriendManager snsFriendManager = new SnsFriendManager(context);
        return snsFriendManager.requestFeedCommentAction(request, feedId, commentId, childCommentId, uid);
    }

    protected void onDeleteResult(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        // The callback runs before the event is posted, so it sees the result first.
        if (this.callback != null) {
            this.callback.onResult(apiResult);
        }
        RequestEvent event = new RequestEvent(apiResult, feedId, uid);
        EventBus.getDefault().post(event);
    }

    public interface DeleteCommentCallback {
        void onResult(ApiResult result);
    }
}
