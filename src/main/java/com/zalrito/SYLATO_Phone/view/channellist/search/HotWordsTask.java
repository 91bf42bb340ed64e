/*
 * An AsyncTask that fetches hot words through HotWordsManager in the background and, back on the
 * UI thread, posts a HotWordsHolder on the default EventBus. The context is held weakly, so the
 * task does not keep it alive; if it has been collected, the fetch returns null and nothing is
 * posted. A null result or an empty word list also posts nothing, so subscribers get an event only
 * when there are words to show.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;

import com.zalrito.SYLATO_Phone.event.HotWordsHolder;
import com.zalrito.SYLATO_Phone.manager.HotWordsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.HotWordsModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HotWordsTask extends BaseAsyncTask<Void,Void,AppGetHotWordsResult> {
    private WeakReference<Context> contextRef;
    public HotWordsTask(Context context){
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected AppGetHotWordsResult doInBackground(Void... params) {
        return this.fetchHotWords(params);
    }

    @Override
    protected void onPostExecute(AppGetHotWordsResult appGetHotWordsResult) {
        this.publishHotWords(appGetHotWordsResult);
    }

    protected AppGetHotWordsResult fetchHotWords(Void... params) {
        Context context = this.contextRef.get();
        if (context != null) {

            return new HotWordsManager(context).fetchHotWords();
        }
        return null;
    }

    protected void publishHotWords(AppGetHotWordsResult result) {
        super.onPostExecute(result);
        Context context = this.contextRef.get();
        // The context is checked again because it may be collected while the fetch runs.
        if (result != null && context != null) {
            ArrayList<HotWordsModel> modelList = result.getWordList();
            if (modelList != null && !modelList.isEmpty()) {
                HotWordsHolder holder = new HotWordsHolder(result);
                EventBus.getDefault().post(holder);
            }
        }
    }
}
