/*
 * Uploads push notification options to the server from a Runnable, choosing the endpoint by which
 * vendor push service the device supports. uploadOptions does nothing when the context or params
 * are missing. In the three vendor cases it first adds the device token to the params; otherwise
 * it posts the params unchanged to the generic endpoint. A null or unsuccessful result turns the
 * global push-enabled flag on and resets the stored token add time.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.pushpro.HuaweiPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.OppoPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.PushRegistrar;
import com.zalrito.SYLATO_Phone.view.pushpro.PushTokenHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.XiaomiPushManager;

import java.util.Map;

/*
 * 用于上传push推送选项
 */
public class PushOptionUploader implements Runnable {
    private Context context;
    /**
     * Request parameters supplied by the caller. The same map is written to, so the caller sees
     * the added device_token afterwards.
     */
    private Map<String,String> params;
    public PushOptionUploader(Context context,Map<String,String> params){
        this.context = context;
        this.params = params;
    }

    @Override
    public void run() {
        this.uploadOptions();
    }

    private void uploadOptions() {
        Map<String,String> pushTypeParams = this.params;
        if (pushTypeParams == null || context == null) {
            return;
        }

        // The token lookup and the settings reset use the application context rather than the one
        // passed in.
        Context applicationContext = context.getApplicationContext();
        ApiResult result;
        // The checks run in order and only the first match is used, so a device that passes
        // several vendor checks posts only once.
        if (HuaweiPushManager.isSupported(this.context)) {
            pushTypeParams.put("device_token", PushTokenHelper.getToken(applicationContext));
            result = ApiClient.getInstance().fetchWithParams("https://api.newsreader.example/appuser/push/android_push/huawei_push_option.php", this.params);
        } else if (XiaomiPushManager.isXiaomiPushEnabled(this.context)) {
            pushTypeParams.put("device_token", PushTokenHelper.getToken(applicationContext));
            result = ApiClient.getInstance().fetchWithParams("https://api.newsreader.example/appuser/push/android_push/xiaomi_push_option.php", this.params);
        } else if (OppoPushManager.isSupported(this.context)) {
            pushTypeParams.put("device_token", PushTokenHelper.getToken(applicationContext));
            result = ApiClient.getInstance().fetchWithParams("https://api.newsreader.example/appuser/push/android_push/oppo_push_option.php", this.params);
        } else {
            result = ApiClient.getInstance().fetchWithParams("https://api.newsreader.example/appuser/push/app_android/push_device_option.php", this.params);
        }

        if (result == null || !result.isSuccess()) {
            PushRegistrar.setPushEnabled(true);
            AppSettings2.getInstance(applicationContext).resetHuaweiTokenAddTime();
        }
    }
}
