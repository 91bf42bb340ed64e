package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * Same caching loader pattern as LifeListLoader, but with its own id codes and no picture
 * preloading.
 */
public class LifeLoader extends AsyncTaskLoader<Object> {
    private Context context;
    private LifeDataLoader dataSource;
    private Bundle args;
    private Object cachedResult;

    public LifeLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        dataSource = new LifeDataLoader(context);
    }

    @Override
    public Object loadInBackground() {
        LoaderType loadType = LoaderType.fromCode(getId());
        boolean isParamsType = args.getBoolean("url_params_type_key",false);
        // Defaults to false. It is passed to every life request but not to the category request.
        boolean isNeedLbsCity = args.getBoolean("need_lbs_city_key",false);
        dataSource.setFullParams( isParamsType );

        LifeFragment.LifeFragmentType fragmentType = LifeFragment.LifeFragmentType.fromCode(args.getInt("life_fragment_type_key",LifeFragment.LifeFragmentType.isNormalFragment.code));
        dataSource.setFragmentType(fragmentType);


        AppBasicProResult result = null;
        // Read before the switch for every loader type, so the common api result and its info must
        // be non-null even for isNone.
        AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        switch (loadType){
            case isInitLoader:
                String apiUrl = args.getString("api_url_key");
                // The favor fragment ignores api_url_key and uses the favor list url. It always
                // fetches, even on the first load.
                if(fragmentType == LifeFragment.LifeFragmentType.isFavorFragment){
                    apiUrl = commonApiModel.getWl_favor_list_url();
                    result = dataSource.fetchLife(apiUrl, isNeedLbsCity);
                }else {
                    result = dataSource.loadLife(apiUrl,isNeedLbsCity);
                }
                break;
            case isNextLoader:
                String nextUrl = args.getString("next_url_key");
                // The OrNull call may return null, and that null is delivered as is.
                result = dataSource.loadLifeOrNull(nextUrl,isNeedLbsCity);
                break;
            case isRefreshLoader:
                String refreshUrl = args.getString("api_url_key");
                if(fragmentType == LifeFragment.LifeFragmentType.isFavorFragment){
                    refreshUrl = commonApiModel.getWl_favor_list_url();
                }
                result = dataSource.fetchLife(refreshUrl, isNeedLbsCity);
                break;
            case isTabLoader:
                String lifeTabUrl = commonApiModel.getWl_category_list_url();
                result = dataSource.loadCategories(lifeTabUrl);
                break;
            // City change and no-more refresh go through the same path as a normal refresh.
            case isCityChangedLoader:
            case isNomoreRefreshLoader:
                String changeLoaderUrl = args.getString("api_url_key");
                if(fragmentType == LifeFragment.LifeFragmentType.isFavorFragment){
                    changeLoaderUrl = commonApiModel.getWl_favor_list_url();
                }
                result = dataSource.fetchLife(changeLoaderUrl, isNeedLbsCity);
                break;
        }
        // An unknown id resolves to isNone and yields null.
        return result;
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(Object data) {

        if (isReset()) {
            // An async query came in while the loader is stopped. We
            // don't need the result.
            if (data != null) {
                releaseResult(data);
            }
        }
        Object oldApps = cachedResult;
        cachedResult = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }

        // Once an earlier result existed, release the resources tied to
        // the superseded result if needed.
        if (oldApps != null && oldApps != data) {
            releaseResult(oldApps);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Hand back the cached result at once, before any reload.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (takeContentChanged() || cachedResult == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);

        // At this point we can release the resources associated with 'data'
        // if needed.
        releaseResult(data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the
        // cached result if needed.
        if (cachedResult != null) {
            releaseResult(cachedResult);
            // A null cache makes the next start load again.
            cachedResult = null;
        }
    }

    /**
     * Hook for releasing resources associated with an
     * actively loaded data set.
     */
    protected void releaseResult(Object data) {
    }

    /**
     * Codes must equal the loader ids. They differ from ListLoadType (4 and 5 mean other things
     * here), so the two enums are not interchangeable.
     */
    enum LoaderType{
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3),
        isCityChangedLoader(4),
        isTabLoader(5),
        isNomoreRefreshLoader(6);

        public int code;
        LoaderType(int c) {
            this.code = c;
        }
        public static LoaderType fromCode(int code) {
            for (int i = 0; i < LoaderType.values().length; i++) {
                if (LoaderType.values()[i].code == code) {
                    return LoaderType.values()[i];
                }
            }
            return isNone;
        }
    }
}
