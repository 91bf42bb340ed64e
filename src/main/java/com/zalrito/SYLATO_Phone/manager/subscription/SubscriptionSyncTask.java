/*
 * Runs the subscription sync in the background. Unless skipSync is set, it first reports an
 * install statistic once, refreshes social binding info and fetches the common API result. It then
 * loads the cached subscription response and fetches a fresh one through UsubInfoFetcher. Next it
 * compares the has_new_app and has_new_block timestamps, saving a new-content marker in
 * AppSettings when the server's are newer. It also sets or clears
 * SubscriptionSyncManager.pendingRefresh depending on whether any app ids are subscribed.
 */
package com.zalrito.SYLATO_Phone.manager.subscription;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.HasNewModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppNoticeResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionSyncTask extends AsyncTask<String, String, Void> {

    static String logTag = "com.zalrito.SYLATO_Phone.manager.d.a";

    private Context context = null;
    private SyncCallback callback = null;
    private AppSettings subscriptionStore = null;
    private ApiClient networkClient = null;
    private FileStorage cacheStore = null;
    private boolean skipSync = false;

    public SubscriptionSyncTask(Context ctx) {
        // The WeakReference is dereferenced at once, so the field holds a strong reference to ctx.
        this.context = new WeakReference<>(ctx).get();
        subscriptionStore = AppSettings.getInstance(ctx);
        networkClient = ApiClient.getInstance();
        cacheStore = FileStorage.getInstance();
    }

    public void setSkipSync(boolean skipSync){
        this.skipSync = skipSync;
    }

    void sendInstallStatistic() {
        // The "statistic" file acts as a marker. It is written only after a successful report, so
        // later runs skip the request, while a failed request leaves no file and the next run
        // tries again.
        if (cacheStore.findFile(StoragePaths.DATA_STR_DIR, "statistic", context) == null) {
            //send statistical install and store to file
            AppService as = AppService.getInstance();
            String simMd5Hash = DeviceParams.getInstance().prefix;
            String udidMd5 = DeviceParams.getInstance().cpuSerial;
            boolean reqStatisticRet = as.sendStatisticalInstall(DeviceParams.getInstance().fullHash, simMd5Hash,
                    DeviceParams.getInstance().androidId,
                    udidMd5,
                    DeviceParams.getInstance().simSerial,
                    DeviceParams.getInstance().imei,
                    DeviceParams.getInstance().reservedDevice).isSuccess();

            if (reqStatisticRet) {
                File statFile = cacheStore.getOrCreateFile(StoragePaths.DATA_STR_DIR, "statistic", context);
                cacheStore.writeString(simMd5Hash, statFile, false);
            }
        }
    }

    void syncSocialBind() {
        // Binding info is fetched from the server only when the locally stored binding is not
        // normal, and the fetch's result is discarded.
        if (!SocialAccountUtils.getBindsAccount(context).isNormal()) {
            AppService.getInstance().obtainSocialBindInfo_OL().isNormal();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        if (context != null){
            if(!skipSync) {
                sendInstallStatistic();
                syncSocialBind();
                SnsApiService.getInstance().fetchCommonApiResult(context);
            }
            // sync usub
            syncSubscriptions();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null)
            callback.onResult(true, null);
    }

    /**
     * The cached result is loaded before the fetch overwrites the UsubInfoName file, so it still
     * holds the previous response to compare against.
     */
    private void syncSubscriptions() {
        // load from persistent storage
        AppNoticeResult localResult = loadCachedResult();
        // fetch from web
        String appIds = AppService.getInstance().getAddedAppIds();
        // With no app ids, pendingRefresh is set so the manager's next non-stale refresh tries
        // again. A skip-sync run stops here, while a full run still fetches with the empty id
        // list.
        if(TextUtils.isEmpty(appIds)){
            SubscriptionSyncManager.pendingRefresh.set(true);
            if(skipSync)
                return;
        }else{
            SubscriptionSyncManager.pendingRefresh.set(false);
        }
        skipSync = false;
        AppNoticeResult webResult = UsubInfoFetcher.fetchSubscriptions("https://iphone.news.example/app/u_sub.php", appIds, context);
        if(webResult!=null&&webResult.isNormal()){
            // Only a normal web result updates the params time, which UsubInfoFetcher uses for
            // c_time and time on the next request.
            subscriptionStore.saveUsbParamsTime();
        }
        // compare by last timestamp
        notifyNewContent(webResult, localResult);
    }

    private void notifyNewContent(AppNoticeResult webResult, AppNoticeResult localResult) {
        if (webResult != null && webResult.isNormal()) {
            HasNewModel localBlockNew = null, localAppNew = null;
            if (localResult != null && localResult.getNotice_infos() != null) {
                //get local saved values of has_new_app and has_new_block
                localBlockNew = localResult.getNotice_infos().getHas_new_block();
                localAppNew = localResult.getNotice_infos().getHas_new_app();
            }
            //get web fetched has_new_app and has_new_block values
            HasNewModel webBlockNew = webResult.getNotice_infos().getHas_new_block();
            //compare by fields "last_time"
            // 1: new app, 2: new block
            checkNewBlock(webResult.getNotice_infos().getHas_new_app(), localAppNew, 1);
            checkNewBlock(webBlockNew, localBlockNew, 2);
        }
    }

    /**
     * Marks new content when the server reports hasNew and either no local model exists or the
     * server's last_time is larger. For example, web "1700" against local "1650" marks it, while
     * "1650" against "1650" does not. A web time that fails to parse leaves both values at 0, so
     * nothing is marked. A local time that fails to parse stays 0, so any positive web time marks.
     */
    private void checkNewBlock(HasNewModel webModel, HasNewModel localModel, int type) {
        if (webModel != null && webModel.hasNew()) {
            if (localModel != null) {
                long webTime = 0;
                long localTime = 0;
                try {
                    webTime = Long.valueOf(webModel.getLast_time());
                    localTime = Long.valueOf(localModel.getLast_time());
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
                if (webTime > localTime) {
                    // most likely have new content
                    markNew(type);
                }
            } else {
                // local has no info
                markNew(type);
            }
        }
    }

    private void markNew(int type) {
        // Type 1 writes the app marker and type 2 the block marker, both with value 1; any other
        // type does nothing.
        switch (type) {
            case 1:
                // most likely have new content
                subscriptionStore.saveAppNewPosition(1);
                break;

            case 2:
                // most likely have new content
                subscriptionStore.saveBlockNewPosition(1);
                break;
        }
    }

    /**
     * Returns null when the cache file is missing, readFile gives null, or the content is not
     * valid JSON.
     */
    public AppNoticeResult loadCachedResult() {
        File previousCache = cacheStore.findFile("SYLATO", "UsubInfoName", context);
        AppNoticeResult resultFromLocal = null;

        try {
            if (previousCache != null) {
                String dataJsonStr = cacheStore.readFile(previousCache);
                if (dataJsonStr != null) {
                    JSONObject jsonObject = new JSONObject(dataJsonStr);
                    AppNoticeResult parsedResult = new AppNoticeResult();
                    parsedResult.fillWithJSONObject(jsonObject);
                    resultFromLocal = parsedResult;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultFromLocal;
    }

    public interface SyncCallback {
        void onResult(boolean result, Object extra);
    }
}
