package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListResult;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;

/**
 * Loader whose id picks the request kind (ListLoadType codes). The last delivered result is kept
 * in cachedResult so a restart shows it again without loading.
 */
public class LifeListLoader extends AsyncTaskLoader<Object> {
    private Context context;
    private LifeDataLoader dataSource;
    private Bundle args;
    private Object cachedResult;
    private ArticleImageHelper picPreloader;

    public LifeListLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        dataSource = new LifeDataLoader(context);
        /**
         * 预加载辅助类
         */
        picPreloader = ArticleImageHelper.getInstance(context);
    }

    @Override
    public Object loadInBackground() {
        // getId() is the id the loader was started with. Ids with no matching code map to isNone,
        // which hits no case, so null is returned.
        ListLoadType loadType = ListLoadType.fromCode(getId());
        boolean isParamsType = args.getBoolean("url_params_type_key",false);
        dataSource.setFullParams( isParamsType );

        // A missing fragment-type key falls back to the normal fragment code.
        LifeFragment.LifeFragmentType fragmentType = LifeFragment.LifeFragmentType.fromCode(args.getInt("life_fragment_type_key",LifeFragment.LifeFragmentType.isNormalFragment.code));
        dataSource.setFragmentType(fragmentType);


        AppBasicProResult result = null;
        // There is no default here, so a missing key reads as false and the single-life calls are
        // used.
        boolean isConllectionAll = args.getBoolean("is_category_all_pk");
        switch (loadType){
            case isInitLoader:
                String apiUrl = args.getString("api_url_key");
                if(isConllectionAll){
                    result = dataSource.loadList(apiUrl);
                    preloadImages(result);
                }else {
                    result = dataSource.loadLife(apiUrl,false);
                }
                break;
            case isNextLoader:
                String nextUrl = args.getString("next_url_key");
                if(isConllectionAll){
                    // The OrNull variants may return null. That null is delivered as the result.
                    result = dataSource.loadListOrNull(nextUrl);
                }else {
                    result = dataSource.loadLifeOrNull(nextUrl,false);
                }
                break;
            case isRefreshLoader:
                String refreshUrl = args.getString("api_url_key");
                if (isConllectionAll){
                    result = dataSource.fetchList(refreshUrl);
                }else {
                    result = dataSource.fetchLife(refreshUrl, false);
                }
                break;
            case isLoadCategory:
                // The category url comes from the common api result, not from args.
                // getCommonApiResult() and getInfo() must both be non-null here.
                String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_category_list_url();
                result = dataSource.loadCategories(url);
                break;
        }
        // Only an AppLifeListResult gets its pictures marked. Any other result type, or a null
        // from the OrNull calls, is returned unchanged.
        return preloadImages(result);
    }

    /**
     * Marks every sub-item picture for big-pic preloading. Null columns, null items and null
     * sub-items are skipped. The same object is returned so the call can wrap a return value.
     */
    public Object preloadImages(Object model){
        if(model instanceof AppLifeListResult){
            ArrayList<LifeItemModel> columns = ((AppLifeListResult) model).getColumns();
            if(columns == null){
                return model;
            }
            for(int i = 0;i<columns.size(); i++){
                LifeItemModel item = columns.get(i);
                if(item == null){
                    continue;
                }
                ArrayList<LifeItemSubModel> listModels = item.getItems();
                if(listModels == null){
                    continue;
                }
                for(int j = 0;j<listModels.size(); j++){
                    LifeItemSubModel subModel = listModels.get(j);
                    if(subModel == null){
                        continue;
                    }
                    picPreloader.markUseBigPic(subModel.getPic());
                }
            }

        }

        return model;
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
        // the delivered data if needed.
        if (oldApps != null) {
            releaseResult(data);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Hand back the cached result at once, so a restarted screen shows data before any reload
        // finishes.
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
            // A null cache makes the next onStartLoading call forceLoad.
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
     * Codes must equal the ids used to start this loader. Code 0 and any unknown code resolve to
     * isNone.
     */
    enum ListLoadType{
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3),
        isLoadCategory(4);

        public int code;
        ListLoadType(int c) {
            this.code = c;
        }

        /**
         * values() builds a new array on each call. With five constants the linear scan is cheap.
         */
        public static ListLoadType fromCode(int c) {
            for (int i = 0; i < ListLoadType.values().length; i++) {
                if (ListLoadType.values()[i].code == c) {
                    return ListLoadType.values()[i];
                }
            }
            return isNone;
        }
    }
}
