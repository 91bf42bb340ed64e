/*
 * Submits the chosen vote option for a topic and channel on a BaseAsyncTask and, on success, shows
 * a toast at the bottom of the screen. doInBackground delegates to voteInBackground. onPostExecute
 * casts the returned object to ApiResult and passes it to showResult.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteOptionModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

class VoteTask extends BaseAsyncTask {
    private final String topicPk;
    private final String channelPk;
    private final VoteOptionModel option;
    private final Context context;

    VoteTask(Context context, @NonNull String topicPk, @NonNull String channelPk, @NonNull VoteOptionModel option){
        this.topicPk = topicPk;
        this.channelPk = channelPk;
        this.option = new WeakReference<>(option).get();
        this.context = new WeakReference<>(context).get();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return voteInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((ApiResult)result);
    }

    protected ApiResult voteInBackground(Void... params) {
        return AppService.getInstance().voteToService(topicPk,channelPk,option);
    }

    protected void showResult(ApiResult apiResult) {
        // Calls the superclass onPostExecute with the result before the toast, keeping
        // BaseAsyncTask's post-execute handling.
        super.onPostExecute(apiResult);
        // A null or unsuccessful result shows nothing, so failures are silent to the user.
        if (apiResult != null && apiResult.isSuccess()) {
            String content = context.getResources().getString(R.string.feature_vote_done);
            DialogUtils.showToast(content, Gravity.BOTTOM, context);
        }
    }
}
