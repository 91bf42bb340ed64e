/*
 * Loads the skin center listing in the background and passes it to a SkinCenterCallback when the
 * task finishes. The url is read from the skin center url field of SnsApiService's common result
 * each time the task runs. The context sits behind a weak reference read only in the background
 * step, and the callback is stored as a direct field.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterResult;

import java.lang.ref.WeakReference;

public class SkinCenterTask extends BaseAsyncTask {
    private WeakReference<Context> contextRef;
    private SkinCenterCallback callback;

    SkinCenterTask(@NonNull Context context, @NonNull SkinCenterCallback callback) {
        contextRef = new WeakReference<Context>(context);
        WeakReference<SkinCenterCallback> weakCallback = new WeakReference<SkinCenterCallback>(callback);
        this.callback = weakCallback.get();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSkinCenter(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((SkinCenterResult) object);
    }

    /**
     * Returns null only when there is no context reference; otherwise
     * SkinCenterApi.fetchSkinCenter does the network call inside doInBackground.
     */
    protected SkinCenterResult loadSkinCenter(Void[] params) {
        if (contextRef == null) {
            return null;
        } else {
            Context context = contextRef.get();
            SkinCenterApi dataService = new SkinCenterApi(context);
            String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSkin_center_url();
            return dataService.fetchSkinCenter(url);
        }
    }

    /**
     * Runs the base onPostExecute first, then gives the callback the result, which may be null.
     */
    protected void deliverResult(SkinCenterResult result) {
        super.onPostExecute(result);
        if (callback == null) {
            return;
        }
        callback.onSkinCenterLoaded(result);
    }

    public interface SkinCenterCallback {
        void onSkinCenterLoaded(SkinCenterResult result);
    }
}
