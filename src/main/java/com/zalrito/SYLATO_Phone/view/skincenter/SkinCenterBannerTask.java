/*
 * Loads the skin center banner in the background and hands it to a BannerCallback when the task
 * finishes. The url is the skin gallery url read from SnsApiService's common result at run time,
 * not passed in. The context is held through a weak reference and used only in the background
 * step, while the callback is kept in a direct field.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterBannerResult;

import java.lang.ref.WeakReference;

public class SkinCenterBannerTask extends BaseAsyncTask {
    private WeakReference<Context> contextRef;
    private BannerCallback callback;

    public SkinCenterBannerTask(@NonNull Context context, @NonNull BannerCallback callback) {
        contextRef = new WeakReference<Context>(context);
        WeakReference<BannerCallback> weakCallback = new WeakReference<BannerCallback>(callback);
        this.callback = weakCallback.get();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBanner(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((SkinCenterBannerResult) object);
    }

    /**
     * Returns null only when there is no context reference; otherwise the request runs here
     * through SkinCenterApi.fetchBanner, which returns an empty result for an empty url.
     */
    protected SkinCenterBannerResult loadBanner(Void[] params) {
        if (contextRef == null) {
            return null;
        } else {
            Context context = contextRef.get();
            SkinCenterApi dataService = new SkinCenterApi(context);
            String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSkin_gallery_url();
            return dataService.fetchBanner(url);
        }
    }

    /**
     * The base onPostExecute runs before the callback, and a null result is passed on to the
     * callback as is.
     */
    protected void deliverResult(SkinCenterBannerResult result) {
        super.onPostExecute(result);
        if (callback == null) {
            return;
        }
        callback.onBannerLoaded(result);
    }

    public interface BannerCallback {
        void onBannerLoaded(SkinCenterBannerResult result);
    }
}
