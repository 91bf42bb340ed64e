/*
 * Runs one background request per loader id, 0 for the feature list and 1 for the promotion
 * gallery, and keeps the latest result so a restarted loader can hand it back at once.
 * deliverResult swaps in the new cached result and passes each replaced or discarded result to
 * releaseResult.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

public class FeatureSquareLoader extends AsyncTaskLoader<Object> {
    private final FeatureSquareService api;
    private Object cachedResult;

    public FeatureSquareLoader(Context context) {
        super(context);
        api = new FeatureSquareService(context);
    }

    @Override
    public Object loadInBackground() {
        AppBasicProResult result = null;
        // Ids other than 0 and 1 return null.
        switch (getId()) {
            case 0:
                result = api.getFeatureSquareList("http://api.newsreader.example/app/topic_center/?action=list");
                break;
            case 1:
                result = api.getFeatureSquarePromotion("http://api.newsreader.example/app/topic_center/?action=gallery");
                break;
            default:
                break;
        }
        return result;
    }


    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        releaseResult(data);
    }

    @Override
    public void deliverResult(Object data) {
        // A result that arrives after reset is released rather than cached or delivered.
        if (isReset()) {
            if (data != null) {
                releaseResult(data);
            }
            return;
        }
        // A stopped loader still caches the result, so the next onStartLoading delivers it.
        if (isStarted()) {
            super.deliverResult(data);
        }
        Object oldResult = cachedResult;
        cachedResult = data;
        if (null != oldResult && oldResult != cachedResult) {
            releaseResult(oldResult);
        }
    }

    @Override
    protected void onStartLoading() {
        if (null != cachedResult) {
            deliverResult(cachedResult);
        }
        // A fetch runs when nothing is cached or the content was marked as changed; otherwise only
        // the cached result is delivered.
        if (takeContentChanged() || null == cachedResult) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (cachedResult != null) {
            releaseResult(cachedResult);
            cachedResult = null;
        }
    }

    private void releaseResult(Object data) {
    }
}
