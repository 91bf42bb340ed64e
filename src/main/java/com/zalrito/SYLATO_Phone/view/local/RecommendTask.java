/*
 * Fetches recommendations for a key from AppService, first reading the cached result so its skey
 * can be sent as the base of the online request, then handing the online result, possibly null, to
 * the callback set on the task. Set the key and callback before the task runs.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

public class RecommendTask extends BaseAsyncTask<Void,Void,AppGetRecommendResult> {
    private Context context;
    private String recommendKey;
    private RecommendTask.RecommendCallback callback;

    public RecommendTask(Context context){
        this.context = context;
    }

    public void setCallback(RecommendTask.RecommendCallback callback) {
        this.callback = callback;
    }

    public void setRecommendKey(String recommendKey) {
        this.recommendKey = recommendKey;
    }

    @Override
    protected AppGetRecommendResult doInBackground(Void... params) {
        AppService appService = AppService.getInstance();
        AppGetRecommendResult lastResult = appService.getRecommendResult_Local(this.context,recommendKey);
        // With no cached result the online request is sent with a null base skey.
        String baseSkey = lastResult != null ? lastResult.getSkey() : null;
        // The same key is passed for both key arguments of the online request.
        return appService.getRecommendResult_OL(this.context,recommendKey,recommendKey,baseSkey);
    }


    @Override
    protected void onPostExecute(AppGetRecommendResult result) {
        super.onPostExecute(result);
        // Without a callback the result is dropped.
        if (this.callback != null){
            callback.onRecommendResult(result);
        }
    }

    public interface RecommendCallback {
        void onRecommendResult(AppGetRecommendResult recommendResult);
    }
}
