/*
 * Loader that prepares augmented-reality resources on a background thread, choosing the work by
 * its loader id, and packs the outcome into a Bundle. For id 5 it fetches the AR config from the
 * common API URL, stores ArLoadTask.isReady for the library URL, and has ArLoadTask download the
 * XML and data files. For id 3 it downloads the resource of an ARTargetModel passed in the args.
 * Every result passes through deliverBundle, which keeps the last Bundle so a restart can
 * redeliver it without loading again.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class ArLoader extends AsyncTaskLoader{

    private final static String TAG = "ArLoader";

    private Bundle args;
    private Context context;
    private Bundle lastResult;

    /**
     * Deliveries from the background load also go through deliverBundle, so lastResult stays in
     * step with what was delivered.
     */
    @Override
    public void deliverResult(Object data) {
        deliverBundle((Bundle) data);
    }

    @Override
    public Object loadInBackground() {
        return buildResult();
    }

    public ArLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        this.context = context;
    }

    public Bundle buildResult() {
        Bundle result = new Bundle();

        // The loader id chosen at creation selects the branch. Id 0, or any id without a case,
        // returns an empty Bundle.
        int id = getId();
        args.getString("type_key");

        ArResultFetcher fetcher = new ArResultFetcher(context);

        switch (id) {
            case 5:
                AppGetARResult arResult = fetcher.fetchArResult(SnsApiService.getInstance().getCommonApiResult().getInfo().getAr_common_url());
                // If the result is not normal or has no database, the Bundle carries neither
                // type_so_load nor type_result, so receivers must handle their absence.
                if (AppBasicProResult.isNormal(arResult)) {
                    String pk = arResult.getPk();
                    ARDatabaseModel dataBaseModel = arResult.getDatabase();
                    if (dataBaseModel != null) {
                        String libVuforiaUrl = dataBaseModel.getLibVuforiaUrl();
                        boolean isSoReady = ArLoadTask.isReady(context, libVuforiaUrl);
                        result.putBoolean("type_so_load", isSoReady);

                        String xmlUrl = dataBaseModel.getXmlUrl();
                        ArLoadTask.downloadResource(context, pk, xmlUrl);

                        // The data file is named from the XML URL's half MD5 plus ".dat", so its
                        // name follows the XML URL rather than its own URL.
                        String name = Md5Utils.md5Half(xmlUrl) + ".dat";
                        String dataUrl = dataBaseModel.getDataUrl();
                        ArLoadTask.downloadToCache(context, pk, dataUrl, name);

                        result.putParcelable("type_result", arResult);
                    }
                }
                break;

            case 0:
                break;
            case 3:
                // In this branch type_key holds an ARTargetModel, and its resource is filed under
                // the fixed key "common" rather than a fetched pk.
                ARTargetModel model = args.getParcelable("type_key");
                String pk = "common";
                String resourceUrl = model.getResourceUrl();
                ArLoadTask.downloadResource(context, pk, resourceUrl);
                result.putParcelable("type_result", model);
                break;
        }
        return result;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A held result is handed back at once. A new load runs only if content changed or nothing
        // has been loaded yet.
        if (lastResult != null) {
            deliverBundle(lastResult);
        }

        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is cancelled before the held Bundle is released and dropped.
        onStopLoading();

        if (lastResult != null) {
            releaseResources(lastResult);
            lastResult = null;
        }
    }

    public void deliverBundle(Bundle bundle) {
        // A result that arrives after reset is released instead of stored or delivered.
        if (isReset()) {
            //资源已经被重置 释放资源
            if (bundle != null) {
                releaseResources(bundle);
            }
            return;
        }
        // The new Bundle is stored even while the loader is stopped, so onStartLoading can deliver
        // it later. The previous one is released only if it is a different object.
        Bundle oldResult = lastResult;
        lastResult = bundle;
        if (isStarted()) {
            super.deliverResult(bundle);
        }

        if (oldResult != null && oldResult != bundle) {
            releaseResources(oldResult);
        }
    }



    /**
     * 释放资源
     */
    protected void releaseResources(Object data) {

    }
}
