/*
 * Posts a like or unlike for one feed in the background with AsyncTask. On the main thread it then
 * broadcasts the feed locally and tells an optional listener. The context and listener are held
 * only through weak references, so a finished screen can be collected, and the result step then
 * does nothing.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SnsLikeTask extends AsyncTask {
    protected FeedModel feed;
    protected WeakReference<Context> contextRef;
    protected WeakReference<OnLikeListener> listenerRef;

    public SnsLikeTask(Context context, FeedModel feed, Object listener) {
        this.contextRef = new WeakReference<>(context);
        this.feed = feed;
        // A listener that does not implement OnLikeListener is ignored, and listenerRef then stays
        // null.
        if (listener != null && listener instanceof OnLikeListener) {
            this.listenerRef = new WeakReference<>((OnLikeListener) listener);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Every execute argument must be a String, since copying into String[] throws
        // ArrayStoreException otherwise; only the first is read.
        return requestLike(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLikeResult((ApiResult) result);
    }

    protected ApiResult requestLike(String... url) {
        String likeType = url[0];
        ApiResult result;
        String requestUrl;
        // The first argument is either one of the two type keys, resolved to the add or delete
        // like URL from the common API info, or it is used directly as the request URL.
        if ("sns_add_like_post_type".equals(likeType)) {
            requestUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_add_like();
        } else if ("sns_delete_like_post_type".equals(likeType)) {
            requestUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_del_like();
        } else {
            requestUrl = likeType;
        }
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(this.contextRef.get());
        params.put("feed_id", this.feed.getFeed_id());
        params.put("feed_uid", this.feed.getUserModel().getUid());
        result = ApiClient.getInstance().fetchWithParams(requestUrl, params);
        return result;
    }

    protected void handleLikeResult(ApiResult result) {
        Context context = this.contextRef.get();
        // Nothing is broadcast or reported for a failed request or once the context has been
        // collected.
        if (!result.isSuccess() || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.Views.sns.SnsLikePost");
        Bundle bundle = new Bundle();
        // Receivers get the task's own feed object under key_sns_like_model, unchanged from what
        // the caller passed.
        bundle.putParcelable("key_sns_like_model", this.feed);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        OnLikeListener listener = this.listenerRef != null ? this.listenerRef.get() : null;
        if (listener != null) {
            listener.onLiked();
        }
    }

    interface OnLikeListener {
        void onLiked();
    }
}
