/*
 * Device checks plus a once-a-day analytics report. The class detects root by looking for an su
 * binary, builds a short device key from the device id and root state, and sends a
 * notification-permission event.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

    /**
     * 判断设备是否已获取Root
     */
    public static boolean isRooted() {
        // Looks only for an su file in /system/bin and /system/xbin; any exception counts as not
        // rooted.
        boolean rooted = false;
        String suName = "su";

        try {
            File pathFile = new File("/system/bin/" + suName);
            File xBinPathFile = new File("/system/xbin/" + suName);
            if (pathFile.exists() || xBinPathFile.exists()) {
                rooted = true;
            }
        } catch (Exception e) {
            //do nothing
        }
        return rooted;
    }

    /**
     * 根据设备标识与Root状态生成校验串
     */
    public static String buildDeviceKey() {
        StringBuilder imeiStr;
        // The udid, or the prefix when udid is empty, gets the root digit appended and is hashed;
        // the key is the first four characters of that hash followed by 0 or 1.
        if (TextUtils.isEmpty(DeviceParams.getInstance().udid)) {
            imeiStr = new StringBuilder(DeviceParams.getInstance().prefix);
        } else {
            imeiStr = new StringBuilder(DeviceParams.getInstance().udid);
        }
        int rootFlag = isRooted() ? 1 : 0;
        imeiStr.append(rootFlag);
        String imeiStrMd5 = Md5Utils.md5Full(imeiStr.toString());
        return imeiStrMd5.substring(0, 4) + rootFlag;
    }

    public static void recordDailyPushAuth(Context context) {
        //每天发送一次通知权限信息
        Date now = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String nowDate = timeFormat.format(now);
        String sendPushAuthDate = AppSettings2.getInstance(context).getSendPushAuthDate();
        // The "yyyyMMdd" stamp is saved only after the event is tracked, so the event is sent at
        // most once per stamp, and an exception while tracking leaves the old stamp so the next
        // call tries again.
        if (!nowDate.equals(sendPushAuthDate)) {
            //与当前保存记录不同，执行发送行为并保存
            AnalyticsManager.getInstance().trackEvent(context, "PushAuthEvent", ApiParamsUtils.getNotificationStatus(context));
            AppSettings2.getInstance(context).setSendPushAuthDate(nowDate);
        }
    }
}
