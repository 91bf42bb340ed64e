/*
 * Loads a user's credit record in the background and reports it to a listener in up to two steps.
 * First a local copy is delivered as progress: either the record passed in or the JSON read from a
 * cache file named by the cache key. Then the result fetched from the credit API is delivered on
 * completion. The cache file is overwritten with the passed-in record and again with each
 * successful network result. Silent mode only writes the passed-in record to the cache and
 * suppresses every listener call.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserCreditResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.util.HashMap;

public class UserCreditTask extends BaseAsyncTask<Integer,Object,Object> {
    private String cacheKey;
    private Context context;
    private AppUserCreditResult localResult;
    private CreditListener listener;
    /**
     * Must be set before execute, since loadCredit reads it on the background thread and both
     * callbacks check it.
     */
    private boolean  silent = false;

    @Override
    protected Object doInBackground(Integer... objects) {
        return loadCredit(objects);
    }

    public UserCreditTask(Context context, String cacheKey , AppUserCreditResult localResult){
        this.context = context;
        this.cacheKey = cacheKey;
        this.localResult = localResult;
    }

    protected Object loadCredit(Integer... integers) {
        // With no cache key there is no file to read or write, so the task ends with null, which a
        // listener then receives as the final result.
        if(TextUtils.isEmpty(this.cacheKey)){
            return null;
        }
        if(silent){
            this.cacheLocalResult();
            return null;
        }
        return fetchCredit();
    }

    @Override
    protected void onProgressUpdate(Object... object) {
        super.onProgressUpdate(object);
        // Progress values come only from the passed-in or cached copy, so the listener gets them
        // with runOnProgress true, ahead of the network result.
        if(this.listener != null && !silent){
            listener.onResult(object[0],true);
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // Delivers the network result, or null for an empty cache key, with runOnProgress false; a
        // failed request still arrives as an empty AppUserCreditResult rather than null.
        if(this.listener != null && !silent){
            listener.onResult(object,false);
        }
    }
    public void setSilent(boolean silent){
        this.silent =silent;
    }


    private String getCachePath(){
        return StoragePaths.ALL_CHANNEL_INFO_DIR;
    }
    public void setListener(CreditListener listener){
        this.listener = listener;
    }

    /**
     * Used in silent mode: the record still goes through publishProgress, but onProgressUpdate
     * drops it because silent is set.
     */
    private void cacheLocalResult() {
        FileStorage fileStorage = FileStorage.getInstance();
        if(localResult != null){
            publishProgress(localResult);
            File localFile = fileStorage.getOrCreateFile(getCachePath(),cacheKey, this.context);
            fileStorage.writeString(localResult.toJson(),localFile, false);
        }
    }

    private AppUserCreditResult fetchCredit() {
        FileStorage fileStorage = FileStorage.getInstance();
        AppUserCreditResult localCredit;
        // A record supplied by the caller takes priority over the cache file and replaces its
        // contents before the network call.
        if(this.localResult != null){
            localCredit = this.localResult;
            publishProgress(localCredit);
            File localFile = fileStorage.getOrCreateFile(getCachePath(),cacheKey, this.context);
            fileStorage.writeString(localCredit.toJson(),localFile, false);
        }else{
            // Starts from an empty record so that convertFromJsonString has an object to fill; an
            // empty file leaves it empty.
            localCredit = new AppUserCreditResult();
            File localFile = fileStorage.getOrCreateFile(getCachePath(),cacheKey, this.context);
            if(localFile != null){
                String jsonString = fileStorage.readFile(localFile);
                if(!TextUtils.isEmpty(jsonString)){
                    localCredit = AppBasicProResult.convertFromJsonString(localCredit, jsonString);
                }
            }
            // The cached copy is published only when isNormal accepts it, so an empty cache yields
            // no progress callback.
            if(AppBasicProResult.isNormal(localCredit)){
                this.publishProgress(localCredit);
            }
        }
        //获取网络数据
        ApiClient apiClient = ApiClient.getInstance();
        HashMap<String,String> params = ApiParamsUtils.getBaseParams(this.context,true);
        // The session key is added only when the base params lack _webcode, so a value already
        // there is kept.
        if (! params.containsKey("_webcode")){
            String webcode = DeviceParams.getSessionKey();
            params.put("_webcode",webcode);
        }
        String api  = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_get_user_credit();
        ApiResult webResult = apiClient.fetchWithParams(api, params);
        AppUserCreditResult fetchCredit = new AppUserCreditResult();
        // Only a successful response is stamped with the current time and written to the cache; on
        // a null or failed result the cache keeps the local copy.
        if(webResult != null && webResult.isSuccess()){
            fetchCredit = AppBasicProResult.convertFromWebResult(fetchCredit,webResult);
            fetchCredit.setObjectLastTime(System.currentTimeMillis());
            File serviceFile = fileStorage.getOrCreateFile(getCachePath(),cacheKey, this.context);

            fileStorage.writeString(fetchCredit.toJson(), serviceFile, false);
        }
        return fetchCredit;
    }
    public interface CreditListener{
        /**
         * 请求到新的结果| 或获取到本地结果
         */
        public void onResult(Object loadCredit, boolean runOnProgress);
    }

}
