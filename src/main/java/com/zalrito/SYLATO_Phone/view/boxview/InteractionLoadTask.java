/*
 * Loads interaction data on an AsyncTask and passes it to an InteractionLoadListener on the main
 * thread. doInBackground gets the result from InteractionManager and merges the locally read shake
 * list into it. It also starts ZIP downloads for slide ads whose time window contains the current
 * time. onPostExecute casts the result and forwards it to the callback, if one was given.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ZipDownloadTask;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.List;

public class InteractionLoadTask extends BaseAsyncTask {
    private Context context;
    private InteractionLoadListener callback;

    protected AppGetInteractionResult loadInteraction(Void... voids) {
        InteractionManager interactionManager = new InteractionManager(this.context);
        // Passes false to getInteractionResult. The result's shake list is then replaced by the
        // merge of the fetched list and the local one.
        AppGetInteractionResult interactionResult = interactionManager.getInteractionResult(false);
        List localList = interactionManager.readShakeList();
        interactionResult.setShake_list(InteractionManager.mergeAdLists(interactionResult.getShake_list(), localList));
        playSlideAds(interactionResult.getSlideAdList());
        return interactionResult;
    }

    protected void deliverResult(AppGetInteractionResult result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            this.callback.onInteractionLoaded(result);
        }
    }

    private void playSlideAds(List<SlideAdModel> slideAdList) {
        if (slideAdList == null || slideAdList.isEmpty()) return;
        for (SlideAdModel ad : slideAdList) {
            String url = ad.getLoadingPackageUrl();
            long start = ad.getStartTimeMs();
            long end = ad.getEndTimeMs();
            long currentTime = System.currentTimeMillis();

            // Both bounds are exclusive. For example, with start 1000 and end 2000, a current time
            // of 1500 starts a download, while 1000 or 2000 does not.
            if (currentTime > start && currentTime < end) {
                // The ad's direction picks the left or right loading ZIP type, and the ad itself
                // goes along as the extra.
                ZipDownloadTask.ZipType zipType = ad.isDirectionLeft() ? ZipDownloadTask.ZipType.isLeftMinusLoading : ZipDownloadTask.ZipType.isRightMinusLoading;
                ZipDownloadTask.startDownloadWithExtra(url, this.context, zipType, null, ad);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadInteraction();
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((AppGetInteractionResult) obj);
    }

    public InteractionLoadTask(Context context, InteractionLoadListener interactionLoadListener) {
        this.context = context;
        this.callback = interactionLoadListener;
    }

    public interface InteractionLoadListener {
        void onInteractionLoaded(AppGetInteractionResult appGetInteractionResult);
    }
}
