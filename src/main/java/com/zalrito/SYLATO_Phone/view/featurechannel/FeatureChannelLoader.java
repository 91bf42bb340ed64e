package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFeatureChannelResult;

/**
 * 专题频道加载者
 */
public class FeatureChannelLoader extends AsyncTaskLoader<Object> {
    /**
     * The loader's id selects the load mode, decoded by fromCode in loadInBackground.
     */
    enum LoaderType {
        //default none type
        isNone(0),
        //init loader
        isInitLoader(1),
        //next loader
        isNextLoader(2),
        //refresh loader
        isRefreshLoader(3);

        public int code;

        LoaderType(int code) {
            this.code = code;
        }

        /**
         * An unknown code falls back to isInitLoader, not isNone. For example, id 7 performs a
         * cache-first initial load.
         */
        public static LoaderType fromCode(int code) {
            for (int i = 0; i < LoaderType.values().length; i++) {
                if (LoaderType.values()[i].code == code) {
                    return LoaderType.values()[i];
                }
            }

            //default
            return isInitLoader;
        }
    }

    //Task Arguments Bundle
    private Bundle arguments;
    //Loader Result Data
    private Object lastResult;
    private FeatureChannelRepository repository;
    //启动Loader的地址参数
    private String apiUrl;


    public FeatureChannelLoader(Context context, Bundle args) {
        super(context);
        this.arguments = args;
        this.repository = new FeatureChannelRepository(context);
    }

    @Override
    public Object loadInBackground() {
        // Stays null for isNone and for a next-page load with an empty URL. A null result is still
        // delivered.
        Object objectResult = null;
        //Loader Id
        LoaderType loaderType = LoaderType.fromCode(this.getId());
        //arguments
        ChannelModel channelModel = (ChannelModel) this.arguments.getSerializable("channel_model_key");

        switch (loaderType) {
            case isNone:
                break;
            case isInitLoader:
                // apiUrl is kept only for init and refresh. Next-page loads leave it unchanged.
                this.apiUrl = this.arguments.getString("api_url_key");
                String pk = this.arguments.getString("pk_key");
                objectResult = this.repository.loadCacheFirst(channelModel, pk, this.apiUrl);
                break;
            case isNextLoader:
                String nextUrl = this.arguments.getString("next_url_key");
                pk = this.arguments.getString("pk_key");
                // With no next URL there is nothing more to page, so the load returns null without
                // touching cache or network.
                if (!TextUtils.isEmpty(nextUrl)) {
                    objectResult = this.repository.loadNetworkFirst(channelModel, pk, nextUrl);
                }
                break;
            case isRefreshLoader:
                this.apiUrl = this.arguments.getString("api_url_key");
                pk = this.arguments.getString("pk_key");
                objectResult = this.repository.refreshFromNetwork(channelModel, pk, this.apiUrl);
                break;
        }

        return objectResult;
    }

    @Override
    public void deliverResult(Object data) {
        if (isReset()) {
            // The Loader has been reset; release the incoming data.
            if (data != null) {
                releaseResult(data);
            }
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        Object oldData = this.lastResult;
        this.lastResult = data;

        // When stopped, the result is only stored; onStartLoading delivers it later.
        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldData != null) {
            releaseResult(oldData);
        }
    }

    /**
     * This is a no-op hook. Subclasses override it to free resources of a discarded result.
     */
    protected void releaseResult(Object data) {
        //nothing process
    }

    @Override
    protected void onStartLoading() {
        // A cached result is shown at once. A new load is forced only if content changed or
        // nothing is cached yet.
        if (this.lastResult != null) {
            deliverResult(this.lastResult);
        }

        if (takeContentChanged() || this.lastResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        // At this point we can release the resources associated with 'data'.
        releaseResult(data);
    }

    @Override
    protected void onReset() {
        // Stopping and dropping the cached result makes the next start run a full load again.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'data' if needed.
        if (this.lastResult != null) {
            releaseResult(this.lastResult);
            this.lastResult = null;
        }

    }
}
