/*
 * Requests subscription info from the server and caches the response. fetchSubscriptions builds
 * the request from common params, device values and the time since the last successful sync, then
 * calls the API. On a normal result it writes the data JSON to the UsubInfoName file that
 * SubscriptionSyncTask.loadCachedResult reads. When used as a Runnable, it first records the
 * device id permission flag, resetting DeviceParams if the user triggered the fetch. It then
 * fetches with the currently added app ids.
 */
package com.zalrito.SYLATO_Phone.manager.subscription;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppNoticeResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.SystemUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class UsubInfoFetcher implements Runnable {
    @NonNull
    private WeakReference<Context> contextRef;
    private boolean fromUser = false;

    public UsubInfoFetcher(@NonNull Context context, boolean fromUser) {
        this.contextRef = new WeakReference<>(context);
        this.fromUser = fromUser;
    }

    @Override
    public void run() {
        Context context = contextRef.get();
        if(context == null)
            return;

        int deviceIdPermissionFlag;
        // The flag is 1 when the user triggered the fetch and 2 otherwise.
        if (fromUser) {
            deviceIdPermissionFlag = 1;
        } else {
            deviceIdPermissionFlag = 2;
        }

        if(fromUser) {
            // DeviceParams is reset only on user-triggered runs, before fetchSubscriptions reads
            // its values.
            DeviceParams.reset();
        }
        PermissionPrefs.getInstance(context).setDeviceIdPermissionFlag(deviceIdPermissionFlag);

        fetchSubscriptions("https://iphone.news.example/app/u_sub.php", AppService.getInstance().getAddedAppIds(), context);
    }

    public static AppNoticeResult fetchSubscriptions(String usubApiPath, String appIds, Context context){
        AppNoticeResult webResult = new AppNoticeResult();
        // sync with server
        ApiClient client = ApiClient.getInstance();
        FileStorage fileStore = FileStorage.getInstance();
        AppSettings subscriptionStore = AppSettings.getInstance(context);
        long currTime = System.currentTimeMillis();
        long lastSyncTime = subscriptionStore.getUsbParamsTime();
        // Example: a last sync at 1000000 with now at 1600000 gives c_time "600000". A saved time
        // in the future gives "0". The time field always carries the raw saved value.
        long interTime = currTime - lastSyncTime;
        String c_time = interTime > 0 ? String.valueOf(interTime) : "0";
        String last_time = String.valueOf(lastSyncTime);

        String oUdid = DeviceParams.getInstance().md5Digest;
        String mobile_provider = DeviceParams.getInstance().extraInfo;
        String dark_mode = PersonalizeSettings.isNightMode(context) ? "1" : "0";

        Map<String, String> params =  ApiParamsUtils.getCommonParams(context);
        params.put("app_ids", appIds);
        params.put("c_time", c_time);
        params.put("time", last_time);
        params.put("o_udid", oUdid);
        params.put("mobile_provider", mobile_provider);
        params.put("new_push", "1");
        params.put("udid_auth", DeviceParams.getInstance().udidSource);
        params.put("dark_mode", dark_mode);
        // ist is added for every devCode except "Common", compared without regard to case.
        if(!"Common".equalsIgnoreCase(DeviceParams.getInstance().devCode)){
            params.put("ist", SystemUtils.buildDeviceKey());
        }
        //发送通知授权状态
        String push_auth = ApiParamsUtils.getNotificationStatus(context.getApplicationContext());
        params.put("push_auth", push_auth);

        //call web service
        ApiResult webDataResult = client.fetchWithFlag(usubApiPath, params, false);
        webResult.fillWithWebServiceResult(webDataResult);

        // The file is written only on a normal result, so a failed request keeps the previous
        // cache for the next comparison.
        if (webResult.isNormal()) {
            //store web fetched data to local
            webResult.fillWithJSONObject(webDataResult.getDataJson());

            File f = fileStore.getOrCreateFile("SYLATO", "UsubInfoName", context);
            String jsonStr = webDataResult.getDataJson().toString();
            fileStore.writeString(jsonStr, f, false);
        }
        return webResult;
    }
}
