/*
 * In doInBackground, checks whether AppService yields a picture path for the primary key, then for
 * the fallback key. On completion the first key that does, or null, goes to the listener.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

public class PicPathLoadTask extends BaseAsyncTask<Void,String,String> {
    public interface PicPathListener{
        void onResult(String path);
    }

    private final String primaryPath;
    private final String fallbackPath;
    private PicPathListener listener;

    public PicPathLoadTask(String primaryPath, String fallbackPath) {
        this.primaryPath = primaryPath;
        this.fallbackPath = fallbackPath;
    }

    @Override
    protected String doInBackground(Void... params) {
        return resolvePicPath(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyResult(result);
    }

    /**
     * Returns the key itself, not the path AppService looks up.
     */
    protected String resolvePicPath(Void... params) {
        if (!TextUtils.isEmpty(AppService.getInstance().getPicPath(primaryPath))) {
            return primaryPath;
        }
        if (!TextUtils.isEmpty(AppService.getInstance().getPicPath(fallbackPath))) {
            return fallbackPath;
        }
        return null;
    }

    protected void notifyResult(String result) {
        // Runs the base class handling before calling the listener, if one is set.
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setListener(PicPathListener listener) {
        this.listener = listener;
    }
}
