/*
 * Sends a message-deletion request for one account off the main thread and broadcasts the outcome.
 * doInBackground delegates to fetchData, which calls SnsApiService.deleteMessage with the stored
 * account id, token and platform. onPostExecute hands the result to deliverResult, which wraps it
 * in a ProResultEvent together with the same three values and posts it on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import com.zalrito.SYLATO_Phone.event.ProResultEvent;
import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

class SnsFetchTask extends BaseAsyncTask<Void, Void, AppNoneDataProResult> {
    private String accountId;  //用户id
    private String authToken;
    private String platform;
    /**
     * The three values are used both for the request and for the event that carries them back with
     * the result.
     */
    SnsFetchTask(String accountId, String authToken,String platform) {
        this.accountId = accountId;
        this.authToken = authToken;
        this.platform = platform;
    }

    @Override
    protected AppNoneDataProResult doInBackground(Void... params) {
        return fetchData(params);
    }

    protected AppNoneDataProResult fetchData(Void... params) {
        return SnsApiService.getInstance().deleteMessage(accountId, authToken,platform);
    }

    protected void deliverResult(AppNoneDataProResult appNoneDataProResult) {
        super.onPostExecute(appNoneDataProResult);
        ProResultEvent appNoneDataProResultEvent = new ProResultEvent(appNoneDataProResult,accountId,authToken,platform);
        EventBus.getDefault().post(appNoneDataProResultEvent);
    }

    @Override
    protected void onPostExecute(AppNoneDataProResult appNoneDataProResult) {
        deliverResult(appNoneDataProResult);
    }

}
