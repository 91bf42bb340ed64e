/*
 * Fetches an HMS push token on a ThreadPoolManager thread and forwards it to PushRegistrar with
 * code 2, and offers a static support check that callers can run first. The singleton is created
 * lazily and holds no state. fetchToken does not call isSupported itself, so the caller has to
 * check first.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.sylato.support.rom.RomUtils;

public class HuaweiPushManager {

    private HuaweiPushManager() {

    }

    private static HuaweiPushManager instance;

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls share a
     * single instance.
     */
    public static synchronized HuaweiPushManager getInstance() {
        if (instance == null) {
            instance = new HuaweiPushManager();
        }

        return instance;
    }

    public void fetchToken(final Activity activity) {
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app id comes from the AGConnect config under client/app_id and is passed
                    // with the HCM scope to getToken. A null or empty token is not sent, and an
                    // ApiException ends the task with nothing sent.
                    String appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        PushRegistrar.sendPushToken(activity, token, 2);
                    }

                } catch (ApiException e) {
                }
            }
        });

    }

    public static boolean isSupported(Context context) {
        boolean huaweiRom = RomUtils.isManufacturerMatch();
        float emuiVersion = RomUtils.getEmuiVersion();
        boolean switchON = AppSettings2.getInstance(context).isHuaweiPushAvailable();
        // All three conditions must hold, and the version is compared as a float: 4.0 fails, while
        // 4.1 and 5.0 pass.
        return huaweiRom && emuiVersion >= 4.1f && switchON;
    }

}
