/*
 * Sends per-channel action counts to the server from an AsyncTask. The records come either from
 * the map given to the constructor, which are saved to ActionStatStore first, or from the stats
 * already stored there. The records are sent as JSON together with the added app ids to the sync
 * URL from the common API result, and they are removed from the store only if the call succeeds.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.os.AsyncTask;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelActionModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ActionStatStore;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelSyncTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private SimpleArrayMap<String,String> channelMap;

    public ChannelSyncTask(Context context, SimpleArrayMap<String, String> channelMap){
        // The application context keeps the task from holding on to a shorter-lived context such
        // as an activity.
        this.context = context.getApplicationContext();
        this.channelMap = channelMap;
    }

    /**
     * Leaves channelMap null, so the task sends whatever stats were saved earlier.
     */
    public ChannelSyncTask(Context context){
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        syncChannelActions(params);
        return null;
    }

    protected Void syncChannelActions(Void... params){
        List<ChannelActionModel> actionModels = null;
        if(this.channelMap != null){
            actionModels = new ArrayList<>();
            for(int i=0; i<this.channelMap.size(); i++){
                String channelId = this.channelMap.keyAt(i);
                String count = this.channelMap.valueAt(i);
                actionModels.add(new ChannelActionModel(count,channelId));
            }
            // Saving before the network check keeps new records for a later run when offline.
            ActionStatStore.saveActionStats(this.context,actionModels);
        }else{
            actionModels = ActionStatStore.loadActionStats(this.context);
        }

        if(actionModels == null || actionModels.isEmpty()){
            return null;
        }

        // Stored records stay in place when there is no network, to be sent by a later task.
        if (!NetworkUtils.isNetworkConnected(this.context)){
            return null;
        }

        HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(this.context);
        paramsMap.put("app_ids", AppService.getInstance().getAddedAppIds());

        Gson gson = new Gson();
        String json = gson.toJson(actionModels);
        paramsMap.put("records", json);

        String apiUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSync_user_block_url();
        ApiResult apiResult = ApiClient.getInstance().fetchWithParams(apiUrl, paramsMap);
        if (apiResult != null && apiResult.isSuccess()) {
            // Stored stats are cleared only when the upload succeeds, so a failed upload is
            // retried next time.
            ActionStatStore.removeActionStats(this.context,actionModels);
        }
        return null;
    }
}
