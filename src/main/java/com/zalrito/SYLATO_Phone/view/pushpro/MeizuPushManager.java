/*
 * Gates and starts Meizu push. isPushEnabled needs both the settings switch and a Flyme ROM.
 * registerPush checks only for Flyme, then registers with the app id and key held in DeviceParams.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.sylato.support.rom.RomUtils;

public class MeizuPushManager {

    public static boolean isPushEnabled(@NonNull Context context){
        boolean switchOn = AppSettings2.getInstance(context).isMeizuPushAvailable();
        return switchOn && RomUtils.isFlyme();
    }

    public static void registerPush(Context context){
        if(RomUtils.isFlyme()){
            String appId = DeviceParams.getInstance().meizuPushAppId;
            String appKey = DeviceParams.getInstance().meizuPushAppKey;
            // SDK debug logging is switched off before each register call.
            DebugLogger.switchDebug(false);
            PushManager.register(context, appId, appKey);
        }
    }
}
