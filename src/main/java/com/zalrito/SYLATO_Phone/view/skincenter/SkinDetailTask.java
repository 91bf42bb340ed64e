/*
 * Fetches one skin's detail from a url given at construction and delivers it to a DetailCallback
 * after the background step. Both the context and the callback are held through weak references.
 * The callback is looked up only at delivery, so one that has been collected by then receives
 * nothing.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;

import java.lang.ref.WeakReference;

public class SkinDetailTask extends BaseAsyncTask {
    private WeakReference<Context> contextRef;
    private String url;
    private WeakReference<DetailCallback> callbackRef;

    SkinDetailTask(@NonNull Context context, @NonNull String url, @NonNull DetailCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadDetail(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((SkinDetailResult) object);
    }

    /**
     * A missing context reference or an empty url returns null without any network call, and the
     * null is still delivered to the callback.
     */
    protected SkinDetailResult loadDetail(Void[] params) {
        if (contextRef == null || TextUtils.isEmpty(this.url)) {
            return null;
        } else {
            Context context = contextRef.get();
            SkinCenterApi dataService = new SkinCenterApi(context);
            return dataService.fetchSkinDetail(this.url);
        }
    }

    /**
     * Runs the base onPostExecute before resolving the weak callback.
     */
    protected void deliverResult(SkinDetailResult result) {
        super.onPostExecute(result);
        DetailCallback callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        callback.onDetailLoaded(result);
    }

    public interface DetailCallback {
        void onDetailLoaded(SkinDetailResult result);
    }
}
