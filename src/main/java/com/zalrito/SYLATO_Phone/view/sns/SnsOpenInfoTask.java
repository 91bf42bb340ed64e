/*
 * Background task that fetches open info from the URL passed as the first execute argument and
 * reports it on the UI thread. doInBackground returns null without a request when there is no
 * context or the URL is empty. onPostExecute skips the callback entirely when the context is null.
 * Otherwise it passes a normal result through and reports anything else as null, calling the
 * listener only while it is still referenced.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

public class SnsOpenInfoTask extends BaseAsyncTask {

    private Context context;

    /**
     * Held weakly so a pending task does not keep the listener alive. If no listener was set, or
     * it has been collected, the result is dropped.
     */
    private WeakReference<OpenInfoCallback> listenerRef;

    public void setListener(OpenInfoCallback cb) {
        this.listenerRef = new WeakReference<OpenInfoCallback>(cb);
    }

    public SnsOpenInfoTask(Context context) {
        // The weak reference is dereferenced at once, so the field holds an ordinary strong
        // reference to the context.
        this.context = new WeakReference<Context>(context).get();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (this.context == null) {
            return null;
        }

        OpenInfoRequest request = new OpenInfoRequest(this.context);
        String url = null;
        if (params != null && params.length > 0) {
            // Only the first argument is read, and it must be a String or the cast throws.
            url = (String) params[0];
        }
        if (!TextUtils.isEmpty(url)) {
            return request.fetchOpenInfo(url);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object resultModel) {
        super.onPostExecute(resultModel);

        if (this.context == null) {
            return;
        }

        AppOpenInfoResult result = (AppOpenInfoResult) resultModel;
        // Any result that fails isNormal reaches the callback as null, so the listener never sees
        // the failed result object.
        if (AppBasicProResult.isNormal(result)) {
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                this.listenerRef.get().onOpenInfoLoaded(result);
            }
        } else {
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                this.listenerRef.get().onOpenInfoLoaded(null);
            }
        }
    }

    public interface OpenInfoCallback {
        public void onOpenInfoLoaded(AppOpenInfoResult result);
    }

}
