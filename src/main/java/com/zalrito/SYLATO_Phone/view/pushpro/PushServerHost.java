/*
 * Picks the push host from DeviceParams.devCode on the first call and caches it in a static field.
 * Code 39 gets one host, codes 31, 62, 515, 35 and 160 share another, and any other code gets the
 * default. Later calls return the cached host even if devCode changes.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.storage.DeviceParams;

/*
 * 根据渠道号选择推送服务器地址
 * */
public class PushServerHost {
    private static String host = "";

    public static String getPushHost() {
        if (!TextUtils.isEmpty(host)) {
            return host;
        }

        host = "mt.pushserver.example";
        String devCode = DeviceParams.getInstance().devCode;
        if ("39".equals(devCode)) {
            host = "mt1.pushserver.example";
        } else if ("31".equals(devCode) || "62".equals(devCode) || "515".equals(devCode) || "35".equals(devCode) || "160".equals(devCode)) {
            host = "mt2.pushserver.example";
        }


        return host;
    }
}
