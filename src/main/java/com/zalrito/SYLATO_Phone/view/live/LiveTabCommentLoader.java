/*
 * Loads live-tab comments in the background, with the loader id choosing the request and the
 * bundle's next_url_key supplying the URL. Each result goes through deliverResult, which caches
 * the latest in lastResult and passes any replaced result to releaseResult. Starting redelivers
 * the cache and reloads when content changed or nothing is cached, stopping cancels, and reset
 * also clears the cache.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;

/**
 *
 * 直播tab评论列表的loader
 */

public class LiveTabCommentLoader extends AsyncTaskLoader<Object> {
    private LiveCommentApi fetcher=null;
    private Object lastResult;//上次加载结果
    private Bundle args;

    /**
     * loader类型
     */
    enum LoadType {
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3); //刷新loader

        public int code;

        LoadType(int code) {
            this.code = code;
        }

        /**
         * Linear scan over values; an unmatched code such as 7 falls back to isNone.
         */
        public static LoadType fromCode(int code){
            for (int i=0;i<LoadType.values().length;i++){
                if (values()[i].code==code){
                    return values()[i];
                }
            }
            return isNone;
        }
    }


    public LiveTabCommentLoader(Context context, Bundle bundle) {
        super(context);
        this.args=bundle;
        fetcher=new LiveCommentApi(context);
    }

    @Override
    public Object loadInBackground() {
        AppLiveCommentResult result =null;
        // The loader id picks the type, so id 2 fetches the next page; every other id returns
        // null.
        LoadType type=LoadType.fromCode(getId());
        switch (type){
            case isNextLoader:
                String next_url=args.getString("next_url_key");
                result=fetcher.fetchComments(next_url);
                break;
        }
        return result;
    }
    @Override
    public void deliverResult(Object data) {
        // After reset a result is not cached, only released.
        if (this.isReset()) {
            if (data != null) {
                releaseResult(data);
            }
            return;
        }
        Object oldData = this.lastResult;
        this.lastResult = data;
        if (this.isStarted()) {
            super.deliverResult(data);
        }
        // The identity check keeps the cache alive when onStartLoading redelivers the same object.
        if (oldData != null && oldData != data) {
            releaseResult(oldData);
        }
    }

    /**
     * Called with each result that is dropped; empty here.
     */
    protected void releaseResult(Object param) {

    }

    @Override
    protected void onStartLoading() {
        if (this.lastResult != null) {
            this.deliverResult(this.lastResult);
        }
        if (takeContentChanged() || this.lastResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        this.releaseResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cached result is released.
        onStopLoading();
        if (lastResult != null) {
            releaseResult(this.lastResult);
            lastResult = null;
        }
    }

}
