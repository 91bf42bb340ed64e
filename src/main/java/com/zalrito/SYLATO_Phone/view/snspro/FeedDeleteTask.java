/*
 * Deletes a feed item in the background. Only a successful result leads to a FeedEvent carrying
 * the feed model on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.event.FeedEvent;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import de.greenrobot.event.EventBus;

/**
 * 删除消息的异步请求
 * 成功后发送事件，由接收方处理
 */
public class FeedDeleteTask extends AsyncTask<Void, Void, ApiResult> {

    private Context context;
    private FeedModel feed;
    private String feedId;


    @Override
    protected ApiResult doInBackground(Void... params) {
        return requestFeedDelete(params);
    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {
        onFeedDeleteResult(apiResult);
    }

    public FeedDeleteTask(Context context, FeedModel feedModel, String feedId) {
        this.context = context;
        this.feed = feedModel;
        this.feedId = feedId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected ApiResult requestFeedDelete(Void... params) {
        SnsFriendManager snsFriendManager = new SnsFriendManager(context);
        // Without a feed or its user model, no request is sent and null is returned, so no event
        // follows. The uid and the item's own feed id come from the model, and feedId is passed as
        // the first argument.
        if (feed != null && feed.getUserModel() != null) {
            String uid = feed.getUserModel().getUid();
            String itemFeedId = feed.getFeed_id();
            return snsFriendManager.requestFeedUserAction(feedId, uid, itemFeedId);
        }
        return null;
    }

    protected void onFeedDeleteResult(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        // A null or failed result ends here with no event and no message.
        if (apiResult != null && apiResult.isSuccess()) {
            EventBus.getDefault().post(new FeedEvent(feed));
        }
    }
}
