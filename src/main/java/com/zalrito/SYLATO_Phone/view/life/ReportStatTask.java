/*
 * Background task that fetches common app info off the main thread and then, on the main thread,
 * queues a long-delayed stat report to the batch URL in that info, carrying the params given at
 * construction. A null context or a null result makes it do nothing.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class ReportStatTask extends AsyncTask<Void, Void, AppCommonApiModel> {

    private Context context;
    private HashMap<String, String> params;

    public ReportStatTask(Context context, HashMap<String, String> params){
        this.params =params;
        // Keeps the application context, so the task does not hold on to an Activity passed in.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    protected AppCommonApiModel doInBackground(Void... voids) {
        return loadAppCommonInfo(voids);
    }

    @Override
    protected void onPostExecute(AppCommonApiModel result) {
        postStat(result);
    }

    protected AppCommonApiModel loadAppCommonInfo(Void... voids) {
        // With no context it returns null, which postStat then treats as nothing to report.
        if(this.context == null){
            return null;
        }
        SnsApiService snsApiService = SnsApiService.getInstance();
        return snsApiService.getCommonApiResult().getInfo();
    }

    protected void postStat(AppCommonApiModel result) {
        // Skips the report silently when either the context or the fetched info is missing.
        if(this.context ==null || result == null){
            return;
        }
        EventStatManager manager = EventStatManager.getInstance(this.context);
        manager.sendLongDelayedWithParams(result.getWl_stat_load_next_batch_url(),this.params);
    }
}
