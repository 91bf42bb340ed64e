package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * The loader id selects the request. It is looked up as a LoadType code, so ids 1 to 4 load data
 * and any other id delivers null.
 */
public class MineLifeLoader extends AsyncTaskLoader<Object> {

    private LifeOrderManager apiHelper;
    private Object cachedResult;
    private Context context;
    private Bundle args;

    public MineLifeLoader(Context context,Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        apiHelper = new LifeOrderManager(context);
    }

    static enum LoadType{
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3),
        isRefreshOrder(4);


        public int code;
        private LoadType(int code){
            this.code = code;
        }

        /**
         * Unknown codes give isNone instead of throwing.
         */
        public static LoadType fromCode(int code){
            for(int i = 0;i<values().length;i++){
                if(values()[i].code == code){
                    return  values()[i];
                }
            }
            return isNone;
        }
    }

    @Override
    public Object loadInBackground() {
        // The type comes from the id, not from args.
        LoadType type = LoadType.fromCode(getId());
        AppBasicProResult result = null;
        AppCommonApiModel lifeApiModel;
        lifeApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        switch (type) {
            case isInitLoader:
                String getFavorListUrl = lifeApiModel.getWl_order_list_url();
                result = apiHelper.getOrderList(getFavorListUrl);
                break;
            case isNextLoader:
                // isNextLoader and isRefreshOrder read args, so those loads need a non-null bundle
                // carrying "next_url_key" or "order_id".
                String getFavorListNextUrl = args.getString("next_url_key");
                result = apiHelper.getOrders(getFavorListNextUrl);
                break;
            case isRefreshLoader:
                String getFavorListRefreshUrl = lifeApiModel.getWl_order_list_url();
                result = apiHelper.fetchOrdersFromNetwork(getFavorListRefreshUrl);
                break;
            case isRefreshOrder:
                String getFavorListRefreshOrderUrl = lifeApiModel.getWl_order_detail_url();
                String orderId = args.getString("order_id");
                result = apiHelper.getOrderDetail(getFavorListRefreshOrderUrl,orderId);
                break;
        }
        return result;
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(Object data) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (data != null) {
                onResultDiscarded(data);
            }
        }
        // The newest result replaces the cache before delivery, so onStartLoading can hand it out
        // again after a restart.
        Object oldList = cachedResult;
        cachedResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldList != null && oldList != data) {
            onResultDiscarded(oldList);
        }
    }

    /**
     * Starts an asynchronous load of the data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     *
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once. A new load runs only if content changed or nothing
        // is cached yet.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }
    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);

        // At this point we can release the resources associated with the result
        // if needed.
        onResultDiscarded(data);
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the result
        // if needed.
        if (cachedResult != null) {
            onResultDiscarded(cachedResult);
            // The cache is cleared so the next start loads again.
            cachedResult = null;
        }

    }

    /**
     * Hook for releasing a result. It does nothing here; subclasses may override it.
     */
    protected void onResultDiscarded(Object result)
    {

    }

}
