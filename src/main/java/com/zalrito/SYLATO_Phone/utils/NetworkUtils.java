/*
 * Answers network questions from the active connection reported by ConnectivityManager and maps
 * the SIM's IMSI prefix to a carrier name. Each method returns false or "" when the context,
 * system service, network info, permission or IMSI is unavailable. AppConstants.optionN overrides
 * the real checks: with it set, isWifiConnected always returns false, and on tablets
 * isMobileConnected returns true.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.AppConstants;

/**
 * 网络工具类。
 */
public class NetworkUtils {
    /**
     * 网络是否可用。。。返回true
     *
     * @param context 上下文。
     * @return 网络是否可用。。。返回true
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // A null active network means no connection, so this returns false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //网络是否可用。。。返回true
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * 当前网络是否使WIFI。。。返回true
     *
     * @param context 上下文。
     * @return 当前网络是否使WIFI。。。返回true
     */
    public static boolean isWifiConnected(Context context) {
        // When optionN is set, Wi-Fi is reported as absent whatever the real connection is.
        if (context == null || AppConstants.optionN) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        //当前网络是否使WIFI。。。返回true
        return (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected());
    }

    /**
     * 当前网络是否是移动网络。
     * 平板设备且开启该选项时直接视为移动网络。
     *
     * @param context 上下文。
     * @return 当前网络是移动网络时返回true，反之。。。返回false
     */
    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        // 平板设备且开启该选项时直接视为移动网络。
        if ((SYLATOApplication.isTabletDevice && AppConstants.optionN)) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        //当前网络是否是移动网络。。。返回true
        return (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    private static Uri preferredApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 当前设备SIM类型
     *
     * @param context 上下文。
     * @return SIM类型
     */
    @NonNull
    public static String getSimOperatorName(@NonNull Context context) {
        // The application context is used from here on, both for the system service and for the
        // carrier name strings.
        context = context.getApplicationContext();
        if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String subscriberId;
        // On newer Android versions this call can throw SecurityException even when
        // READ_PHONE_STATE is held, so that case also yields "".
        try {
            subscriberId = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // Android 10及以上普通应用无法读取IMSI
            return "";
        }
        if (TextUtils.isEmpty(subscriberId)) {
            return "";
        }

        // 按IMSI前缀（MCC + MNC）判断运营商
        String mobile_A = "46000"; // 移动
        String mobile_B = "46002"; // 移动
        String mobile_C = "46007"; // 移动
        String mobile_D = "46020"; // 移动

        String unicom_A = "46001"; // 联通
        String unicom_B = "46006"; // 联通
        String unicom_C = "46009"; // 联通

        String telecom_A = "46003"; // 电信
        String telecom_B = "46005"; // 电信
        String telecom_C = "46011"; // 电信

        // 移动,联通,电信 运营商判断顺序
        // china mobile
        if (startsWithAnyPrefix(subscriberId, new String[]{mobile_A, mobile_B, mobile_C, mobile_D})) {
            return context.getString(R.string.china_mobile);
        }
        // china unicom
        else if (startsWithAnyPrefix(subscriberId, new String[]{unicom_A, unicom_B, unicom_C})) {
            return context.getString(R.string.china_unicom);
        }
        // china telecom
        else if (startsWithAnyPrefix(subscriberId, new String[]{telecom_A, telecom_B, telecom_C})) {
            return context.getString(R.string.china_telecom);
        }
        // An IMSI matching none of the prefixes is returned as-is, so callers may receive the
        // subscriber ID itself rather than a carrier name.
        return subscriberId;
    }

    /**
     * 指定值是否以可以数组遍历出的值开头。
     *
     * @param value    被检查的值。
     * @param prefixes 值数组。
     * @return value以prefixes中的值开头时返回true，反之。。。返回false
     */
    @SuppressWarnings("SameParameterValue")
    private static boolean startsWithAnyPrefix(@NonNull String value, @NonNull String[] prefixes) {
        for (String prefix : prefixes) {
            // Null entries in the array are skipped; an empty array returns false.
            if (prefix != null && value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

}
