/*
 * Sends a feed operation for a user, page id and flag through SnsApiService off the main thread.
 * It then posts a SnsResultEvent on the EventBus with the list position given at construction.
 * Subscribers use that position to find the row to update. A null result posts nothing.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class SnsRequestTask extends BaseAsyncTask<Void, Void, ApiResult> {
    /**
     * The context is held only weakly and is not read when the request is made.
     */
    private WeakReference<Context> contextRef;
    private String pageId;
    private boolean flag;
    private int position;
    private String uid;

    public SnsRequestTask(@NonNull Context context, @NonNull String uid, @NonNull String pageId, boolean flag, int position) {
        this.contextRef = new WeakReference<>(context);
        this.uid = uid;
        this.pageId = pageId;
        this.flag = flag;
        this.position = position;
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return fetchInBackground(voids);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        deliverResult(result);
    }

    protected ApiResult fetchInBackground(Void... voids) {
        if (contextRef == null) {
            return null;
        }
        return SnsApiService.getInstance().requestFeedOperate(uid, pageId, flag);
    }

    protected void deliverResult(ApiResult result) {
        super.onPostExecute(result);
        // No event is posted for a null result, so subscribers never receive an event with a null
        // result from here.
        if (result != null) {
            EventBus.getDefault().post(new SnsResultEvent(result, position));
        }
    }
}
