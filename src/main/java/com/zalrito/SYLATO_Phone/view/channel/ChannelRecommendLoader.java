/*
 * Loads a channel choice result in the background, for either the first page or the next page,
 * chosen by the loader id, and caches the last delivered result. The raw AsyncTaskLoader callbacks
 * cast their Object values to ChannelChoiceResult and hand off to typed methods. onStartLoading
 * redelivers the cache and reloads only when the content has changed or nothing is cached.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.appresult.ChannelChoiceResult;

public class ChannelRecommendLoader extends AsyncTaskLoader {

    private ChannelChoiceResult cachedResult;
    private final ChannelDataRepository fetcher;

    @Override
    public void deliverResult(Object data) {
        deliverResultInternal((ChannelChoiceResult) data);
    }

    @Override
    public Object loadInBackground() {
        return fetchResult();
    }

    @Override
    public void onCanceled(Object data) {
        onCancelResult((ChannelChoiceResult) data);
    }

    private Bundle arguments;

    ChannelRecommendLoader(Context context, Bundle args) {
        super(context);
        fetcher = new ChannelDataRepository(context);
        arguments = args;
    }

    public ChannelChoiceResult fetchResult() {

        ChannelChoiceResult channelChoiceResult = null;
        final int loaderId = getId();
        // Id 0 reads "api_url" and id 1 reads "next_url" from the arguments; any other id returns
        // null without fetching. For ids 0 and 1 the arguments must be non-null.
        switch (loaderId) {
            //加载频道
            case 0: {
                String url = arguments.getString("api_url");
                channelChoiceResult = fetcher.loadChannelChoice(url);
                break;
            }
            //加载更多
            case 1: {
                String nextUrl = arguments.getString("next_url");
                channelChoiceResult = fetcher.loadChannelChoice(nextUrl);
                break;
            }
        }
        return channelChoiceResult;
    }

    public void onCancelResult(ChannelChoiceResult channelChoiceResult) {
        super.onCanceled(channelChoiceResult);
        releaseResult(channelChoiceResult);
    }

    public void deliverResultInternal(ChannelChoiceResult channelChoiceResult) {
        if (isReset()) {
            if (channelChoiceResult != null) {
                releaseResult(channelChoiceResult);
            }
        }
        // Results go to the callbacks only while the loader is started, but either way the result
        // becomes the new cache.
        if (isStarted()) {
            super.deliverResult(channelChoiceResult);
        }
        ChannelChoiceResult previousResult = cachedResult;
        cachedResult = channelChoiceResult;
        if (previousResult != null && previousResult != cachedResult) {
            releaseResult(previousResult);
        }
    }

    @Override
    protected void onStartLoading() {
        if (cachedResult != null) {
            deliverResultInternal(cachedResult);
        }
        // A cached result is delivered at once. A new load still runs if the content has changed
        // since the last load or nothing is cached yet.
        if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Reset stops any load in progress and drops the cache, so the next start loads from
        // scratch.
        onStopLoading();
        if (cachedResult != null) {
            releaseResult(cachedResult);
            cachedResult = null;
        }
    }

    /**
     * Releasing only clears the cache field, and only when it holds the result passed in.
     */
    private void releaseResult(ChannelChoiceResult channelChoiceResult) {
        if (cachedResult == channelChoiceResult) {
            cachedResult = null;
        }
    }
}
