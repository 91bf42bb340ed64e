/*
 * Sends the device's push token and its per-topic push switch states to the server through
 * ThreadPoolManager tasks. registerPushToken picks a mode by probing the device managers in a
 * fixed order, falls back to mode 3, and queues a RegisterTask; syncPushSettings queues mode 3
 * directly. The task either posts only the switch states (mode 3) or calls sendPushToken, which
 * uploads the token, subject to a throttle, and then posts the switch states to a mode-specific
 * endpoint. A static pushEnabled flag gates registerPushToken and is cleared after modes 1, 4 and
 * 5 upload, so those modes register again only after setPushEnabled(true).
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.manager.PushManager2;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推送注册与上传。
 * 负责：推送 token 注册、设备推送选项上传、各渠道推送开关上传。
 * 推送模式：1 小米，2 华为，3 仅上传设备推送选项，4 OPPO，5 魅族。
 */
public class PushRegistrar {

    /**
     * Skips the pushEnabled check that registerPushToken makes, so switch states are posted even
     * while registration is disabled.
     */
    public static void syncPushSettings(Context context) {
        ThreadPoolManager.getInstance().postTask(new RegisterTask(context, 3));
    }

    /**
     * 注册推送 token（小米/华为/OPPO/魅族，根据设备选择；都不支持时上传设备推送选项）。
     */
    public static void registerPushToken(Context context) {
        if (!getPushEnabled()) {
            return;
        }
        // Mode 3 stays when no probe matches; the first matching probe wins, so a device that
        // passes both the MIUI and the HuaweiPushManager checks gets mode 1.
        int pushMode = 3;
        if (XiaomiPushManager.isMiui(context)) {
            pushMode = 1;
        } else if (HuaweiPushManager.isSupported(context)) {
            pushMode = 2;
        } else if (OppoPushManager.isSupported(context)) {
            pushMode = 4;
        } else if (MeizuPushManager.isPushEnabled(context)) {
            pushMode = 5;
        }
        ThreadPoolManager.getInstance().postTask(new RegisterTask(context, pushMode));
    }

    /**
     * Holds the context only weakly, so if the context has been collected by the time the pool
     * runs the task, nothing is sent.
     */
    private static class RegisterTask implements Runnable {
        private int pushMode;
        WeakReference<Context> contextRef;

        RegisterTask(Context context, int pushMode) {
            contextRef = new WeakReference<>(context);
            this.pushMode = pushMode;
        }

        @Override
        public void run() {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            Context context = contextRef.get();
            String token = PushTokenHelper.getToken(context);
            // Mode 3 posts switch states with the default parameters and no token; every other
            // mode goes through the token path.
            if (pushMode == 3) {
                uploadDeviceOptions(context);
            } else {
                sendPushToken(context, token, pushMode);
            }
        }
    }

    /**
     * Both accessors are static synchronized and lock the class, so a value written by
     * setPushEnabled on one thread is seen when a pool thread reads it.
     */
    private static synchronized boolean getPushEnabled() {
        return pushEnabled;
    }

    /**
     * Starts false, so registerPushToken does nothing until setPushEnabled(true) has been called.
     */
    private static boolean pushEnabled = false;

    public static synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    private static void uploadDeviceOptions(Context context) {
        uploadPushSwitches(
                context,
                "http://api.newsapp.example/user/push/android/push_device_option.php",
                ApiParamsUtils.getDefaultParams(context));
    }

    /**
     * Returns before any request when the context is null, the token is empty or there is no
     * network; the flag stays set in these cases, so a later call can try again.
     */
    static void sendPushToken(Context context, String push_token, int pushMode) {
        if (context == null || TextUtils.isEmpty(push_token) || !NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        if (!isUploadDue(context, pushMode)) {
            return;
        }
        // The endpoint comes from the cached common API result; if it is missing, the token upload
        // is skipped but the switch upload below still runs.
        String upload_url = getChannelToken(pushMode);
        if (!TextUtils.isEmpty(upload_url)) {
            HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
            params.put("device_token", push_token);
            if (2 == pushMode) {
                params.put("hms", "1");
            }
            ApiResult apiResult = ApiClient.getInstance().fetchWithParams(upload_url, params);
            // Any successful token upload stamps this time, whatever the mode, but only mode 2
            // reads it back in isUploadDue.
            if (apiResult.isSuccess()) {
                AppSettings2.getInstance(context).saveHuaweiTokenAddTime();
            }
        }
        String push_settings_upload_url;
        // A fresh map is built because uploadPushSwitches adds its switch entries to the map it is
        // given.
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("device_token", push_token);
        // Modes 2, 4 and 5 re-check their probes here, while mode 1 does not. Mode 2 leaves
        // pushEnabled set, so registerPushToken can run it again, and isUploadDue then throttles
        // the token upload.
        if (HuaweiPushManager.isSupported(context) && pushMode == 2) {
            push_settings_upload_url = "http://api.newsapp.example/user/push/android_push/huawei_push_option.php";
            uploadPushSwitches(context, push_settings_upload_url, params);
        } else if (pushMode == 1) {
            push_settings_upload_url = "http://api.newsapp.example/user/push/android_push/xiaomi_push_option.php";
            uploadPushSwitches(context, push_settings_upload_url, params);
            setPushEnabled(false);
        } else if (OppoPushManager.isSupported(context) && pushMode == 4) {
            push_settings_upload_url = "http://api.newsapp.example/user/push/android_push/oppo_push_option.php";
            uploadPushSwitches(context, push_settings_upload_url, params);
            setPushEnabled(false);
        } else if (MeizuPushManager.isPushEnabled(context) && pushMode == 5) {
            push_settings_upload_url = "http://api.newsapp.example/user/push/android_push/meizu_push_option.php";
            uploadPushSwitches(context, push_settings_upload_url, params);
            setPushEnabled(false);
        }
    }

    /**
     * Modes 1, 4 and 5 are always due. Mode 2 is due once more than three hours (10,800,000 ms)
     * have passed since the stored time, or when the clock reads earlier than that time, so a
     * clock set back does not block uploads. With a time stored at T, a call at T+2h returns
     * false, and calls at T+4h or T-1h return true.
     */
    private static boolean isUploadDue(Context context, int pushMode) {
        if (pushMode == 1
                || pushMode == 4
                || pushMode == 5) {
            return true;
        }
        long huawei_token_add_time = AppSettings2.getInstance(context).getHuaweiTokenAddTime();
        return (System.currentTimeMillis() - 3600000 * 3) > huawei_token_add_time
                || System.currentTimeMillis() < huawei_token_add_time;
    }

    /**
     * Returns the token upload address for modes 1, 2, 4 and 5 from the cached common API info,
     * and null when that result or its info is missing, or for any other mode.
     */
    private static String getChannelToken(int pushMode) {
        AppCommonApiResult apiResult = SnsApiService.getInstance().getCommonApiResult();
        if (apiResult == null) {
            return null;
        }
        AppCommonApiModel info = apiResult.getInfo();
        if (info == null) {
            return null;
        }
        switch (pushMode) {
            case 1:
                return info.getXiaomi_token_add();
            case 2:
                return info.getHuawei_token_add();
            case 4:
                return info.getOppo_regid_add();
            case 5:
                return info.getMeizuRegidAdd();
            default:
                return null;
        }
    }

    /**
     * Posts one entry per switch type, with 0 meaning on and 1 meaning off, so a topic enabled in
     * PushToggleManager is sent as its type mapped to 0. Nothing is sent when the switch list is
     * null or empty.
     */
    private static void uploadPushSwitches(Context context, String url, Map<String, String> params) {
        PushManager2 pushManager = new PushManager2(context);
        ArrayList<PushSwitchModel> switchList = pushManager.getPushSwitches().getPushSwitches();
        if (switchList == null || switchList.isEmpty()) {
            return;
        }
        // While the stored isHuaweiSwitchOn flag is set, the request is marked readonly and every
        // type is sent as 0 instead of the local states; the reply then seeds the local settings.
        boolean huaweiSwitchOn = AppSettings2.getInstance(context).isHuaweiSwitchOn();
        if (huaweiSwitchOn) {
            params.put("readonly", "1");
        }
        PushToggleManager toggleManager = PushToggleManager.getInstance(context);
        for (PushSwitchModel item : switchList) {
            if (huaweiSwitchOn) {
                params.put(item.getPushType(), "0");
            } else {
                String topic = item.getPushTopic();
                boolean enabled = toggleManager.isEnabled(topic);
                params.put(item.getPushType(), enabled ? "0" : "1");
            }
        }
        ApiResult result = ApiClient.getInstance().fetchWithParams(url, params);
        // Only a successful readonly request clears the flag, so after a failure the next upload
        // again uses the readonly form.
        if (huaweiSwitchOn && result != null && result.isSuccess()) {
            AppSettings2.getInstance(context).setHuaweiSwitch(false);
            JSONObject dataJson = result.getDataJson();
            if (dataJson != null && dataJson.keys() != null) {
                Iterator<?> keyIterator = dataJson.keys();
                while (keyIterator.hasNext()) {
                    Object k = keyIterator.next();
                    String key = String.valueOf(k);
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // Each key in the reply's data is matched to the first switch with that type;
                    // keys matching no switch are ignored.
                    String value = dataJson.optString(key);
                    for (PushSwitchModel item : switchList) {
                        if (item == null) {
                            continue;
                        }
                        if (key.equals(item.getPushType())) {
                            String topic = item.getPushTopic();
                            // Server values fill only topics with no local setting, so choices
                            // already stored are kept; a value of 0 turns the topic on, and any
                            // other value turns it off.
                            if (!toggleManager.hasSetting(topic)) {
                                boolean switchOn = "0".equals(value);
                                toggleManager.setEnabled(topic, switchOn);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

}
