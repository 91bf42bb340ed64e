/*
 * An AsyncTask that looks up channels matching a keyword in an AppGetChannelListResult on a
 * background thread and hands the matches to a ChannelSearchListener on the UI thread.
 * doInBackground passes the work to searchChannels, and onPostExecute passes it to
 * deliverChannels. A null source gives a null result, and that null is still delivered to the
 * listener together with the keyword.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.List;

public class ChannelSearchTask extends BaseAsyncTask<Void,Void,List<ChannelListModel>> {
    @NonNull
    private String keyword;
    private AppGetChannelListResult channelListResult = null;
    private ChannelSearchListener listener = null;
    private final String logTag = this.getClass().getSimpleName();

    ChannelSearchTask(@NonNull String keyword, AppGetChannelListResult channelListResult, ChannelSearchListener listener) {
        this.keyword = keyword;
        this.channelListResult = channelListResult;
        this.listener = listener;
    }

    @Override
    protected List<ChannelListModel> doInBackground(Void... params) {
        return this.searchChannels(params);
    }

    @Override
    protected void onPostExecute(@Nullable List<ChannelListModel> channelListModels) {
        deliverChannels(channelListModels);
    }

    protected List<ChannelListModel> searchChannels(Void... params) {
        if (this.channelListResult == null) {
            return null;
        }
        return this.channelListResult.searchChannelByKey(this.keyword);
    }

    protected void deliverChannels(@Nullable List<ChannelListModel> resultList) {
        // The base class's onPostExecute runs before the listener is told.
        super.onPostExecute(resultList);
        if (this.listener != null) {
            this.listener.onResults(this.keyword, resultList);

        }
    }
}
