/*
 * Collects device properties into a string map under fixed parameter names: screen density, the
 * IMSI and SDK level held by DeviceParams, the system build time and the current Wi-Fi SSID. Each
 * helper reads through the application singleton, and the SSID helper falls back to "" whenever it
 * cannot or should not read the value, so all five keys are always put.
 */
package com.zalrito.SYLATO_Phone.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备参数生成工具类。
 */
public final class DeviceInfoParams {

    public static Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("_dpi", String.valueOf(getDensityDpi()));
        map.put("_imsi", DeviceParams.getInstance().imsi);
        map.put("_rom_version", String.valueOf(getRomVersion()));
        map.put("_sys_cpmpiling_time", getBuildTime());
        map.put("_ssid", getWifiSsid());
        return map;
    }

    private static String getWifiSsid() {
        Context application = SYLATOApplication.getInstance();
        // Merely-browsing mode skips the Wi-Fi lookup entirely.
        if (LaunchPreferences.getInstance(application).isMerelyBrowsing()) {
            // 仅浏览模式下不请求 WiFi SSID 参数
            return "";
        }
        try {
            // Below Android O the SSID is read with no permission check; if the service is not a
            // WifiManager the code falls through, and since hasLocation is false on these
            // versions, "" is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Object ssid = application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (ssid instanceof WifiManager) {
                    WifiInfo wifiinfo = ((WifiManager) ssid).getConnectionInfo();
                    return wifiinfo != null ? wifiinfo.getSSID() : "";
                }
            }
            // From O onward both coarse and fine location must be granted; with either missing,
            // WifiManager is never queried.
            boolean hasLocation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            //必须获取WIFI权限和位置权限，否则返回SSID为<unknown ssid>
            if (hasLocation) {
                Object ssid = application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (ssid instanceof WifiManager) {
                    WifiInfo wifiinfo = ((WifiManager) ssid).getConnectionInfo();
                    return wifiinfo != null ? wifiinfo.getSSID() : "";
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from the system service, is logged and ends
            // in "".
            e.printStackTrace();
        }
        return "";
    }

    private static String getBuildTime() {
        Date date = new Date(android.os.Build.TIME);
        // Hour precision with colons between fields, in the device's default time zone; minutes
        // and seconds are dropped.
        SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd:HH", Locale.CHINESE);
        return df.format(date);
    }

    //屏幕像素密度
    private static int getDensityDpi() {
        DisplayMetrics dm = SYLATOApplication.getInstance().getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    //版本号
    private static int getRomVersion() {
        return DeviceParams.getInstance().sdkVersion;
    }
}
